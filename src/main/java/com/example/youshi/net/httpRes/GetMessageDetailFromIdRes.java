package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductMessage;
import com.google.gson.Gson;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 资讯详情
 */
public class GetMessageDetailFromIdRes extends BaseRes {
	public ProductMessage mMessage;//没有该资讯时为null

	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
		if (!ret_code.equals("-1")) {
			JSONObject localJsonObject = (JSONObject) new JSONTokener(result).nextValue();
			if (localJsonObject.has("info")) {
				mMessage = new Gson().fromJson(localJsonObject.getString("info"), ProductMessage.class);
				// The lists keep the first ten characters of the time, so this does too.
				mMessage.setTime(mMessage.getTime().substring(0, 10));
			}
		}
	}
}
