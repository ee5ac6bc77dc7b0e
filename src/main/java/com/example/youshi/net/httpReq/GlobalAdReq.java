/*
 * Wraps only an action_code and yields it as a one-entry list of name/value pairs for an HTTP
 * form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 全局广告 请求类
 */
public class GlobalAdReq {
	private int action_code;

	public GlobalAdReq(int action_code) {
		this.action_code = action_code;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// Nothing but action_code is sent, as its decimal text.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		return localList;
	}
}
