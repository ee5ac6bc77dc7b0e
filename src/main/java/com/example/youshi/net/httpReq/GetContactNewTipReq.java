/*
 * Holds an action code and a user id, and getList returns both as name/value pairs for a
 * new-message check.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 新留言提醒 请求类
 */
public class GetContactNewTipReq {
	private int action_code;
	private int user_id;

	public GetContactNewTipReq(int action_code, int user_id) {
		this.action_code = action_code;
		this.user_id = user_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		// user_id is sent as text, so 0 goes out as "0" unchanged.
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		return localList;
	}
}
