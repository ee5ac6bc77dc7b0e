/*
 * Carries four int parameters and converts them into name/value pairs for an HTTP form when
 * getList is called.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的消息 请求类
 */
public class GetMyNewsReq {
	private int action_code;
	private int user_id;
	private int page_num;
	private int page_size;

	public GetMyNewsReq(int action_code, int user_id, int page_num, int page_size) {
		this.action_code = action_code;
		this.user_id = user_id;
		this.page_num = page_num;
		this.page_size = page_size;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// A new list per call keeps the order action_code, user_id, page_num, page_size; a
		// negative user_id such as -1 is sent as "-1".
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		localList.add(new BasicNameValuePair("page_num", String.valueOf(page_num)));
		localList.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		return localList;
	}
}
