/*
 * Parses a login reply, mapping the app_user member of result to a UserInfo with Gson.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.UserInfo;
import com.google.gson.Gson;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 登录
 */
public class LoginRes extends BaseRes {
	public UserInfo app_user;

	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
		// When ret_code is "-1", app_user stays null on a new object.
		if (!ret_code.equals("-1")) {
			JSONObject localJsonObject = (JSONObject) new JSONTokener(result).nextValue();
			app_user = new Gson().fromJson(localJsonObject.getString("app_user"), UserInfo.class);
		}
	}
}
