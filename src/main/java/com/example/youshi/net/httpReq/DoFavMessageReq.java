/*
 * Carries an action code, a user id and an info id for a favourite request; getList emits them as
 * three name/value pairs in that order.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 收藏资讯 请求类
 */
public class DoFavMessageReq {
	private int action_code;
	private int user_id;
	private int info_id;

	public DoFavMessageReq(int action_code, int user_id, int info_id) {
		this.action_code = action_code;
		this.user_id = user_id;
		this.info_id = info_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		// Each int is sent as decimal text through String.valueOf; for example, user_id 3 becomes
		// "3".
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		localList.add(new BasicNameValuePair("info_id", String.valueOf(info_id)));
		return localList;
	}
}
