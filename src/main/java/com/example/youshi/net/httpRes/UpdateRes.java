/*
 * Parses an update reply, reading version_code, update_url and update_info as strings from the
 * result object once BaseRes has filled ret_code and result.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.net.MyJsonObject;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 版本更新
 */
public class UpdateRes extends BaseRes {
	public String version_code;
	public String update_url;
	public String update_info;

	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
		// When ret_code is "-1", the three strings stay null on a new object.
		if (!ret_code.equals("-1")) {
			JSONObject localJsonObject = (JSONObject) new JSONTokener(result).nextValue();
			version_code = MyJsonObject.getString(localJsonObject, "version_code");
			update_url = MyJsonObject.getString(localJsonObject, "update_url");
			update_info = MyJsonObject.getString(localJsonObject, "update_info");
		}
	}
}
