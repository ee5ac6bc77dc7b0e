package com.example.youshi.net.httpRes;

import com.example.youshi.net.MyJsonObject;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回的基类：{"ret_code":"0","result":{...}}
 */
public class BaseRes {
	public String ret_code;
	/**
	 * The JSON text of the "result" member.
	 */
	public String result;

	public BaseRes() {
	}

	/**
	 * A null or non-object reply throws, so HttpApi returns null.
	 */
	public void fromBaseJson(String content) throws Exception {
		JSONObject localJsonObject = (JSONObject) new JSONTokener(content).nextValue();
		ret_code = MyJsonObject.getString(localJsonObject, "ret_code");
		result = MyJsonObject.getString(localJsonObject, "result");
	}

	/**
	 * Classes with fields to fill override this and parse result too.
	 */
	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
	}
}
