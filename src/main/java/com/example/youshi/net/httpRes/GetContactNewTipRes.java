/*
 * Parses a reply whose result carries an int flag into the flag field.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.net.MyJsonObject;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新留言提醒
 */
public class GetContactNewTipRes extends BaseRes {
	public int flag;//0表示无新信息，1表示有

	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
		// When ret_code is "-1", flag keeps its value, which is 0 on a new object.
		if (!ret_code.equals("-1")) {
			JSONObject localJsonObject = (JSONObject) new JSONTokener(result).nextValue();
			flag = MyJsonObject.getInt(localJsonObject, "flag");
		}
	}
}
