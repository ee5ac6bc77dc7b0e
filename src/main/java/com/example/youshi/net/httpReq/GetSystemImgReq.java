/*
 * Holds an action_code and a msg_id and exposes them as two name/value pairs for an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 系统消息图片 请求类
 */
public class GetSystemImgReq {
	private int action_code;
	private int msg_id;

	public GetSystemImgReq(int action_code, int msg_id) {
		this.action_code = action_code;
		this.msg_id = msg_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// A new list on every call, action_code first and msg_id second, both as decimal text.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("msg_id", String.valueOf(msg_id)));
		return localList;
	}
}
