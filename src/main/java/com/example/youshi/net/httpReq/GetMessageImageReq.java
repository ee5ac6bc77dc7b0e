/*
 * Holds an action code and a message id, and getList returns both as name/value pairs to request
 * that post's images.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯图片 请求类
 */
public class GetMessageImageReq {
	private int action_code;
	private int message_id;

	public GetMessageImageReq(int action_code, int message_id) {
		this.action_code = action_code;
		this.message_id = message_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		// The parameter name here is message_id, and its int is sent as decimal text, so 12
		// becomes "12".
		localList.add(new BasicNameValuePair("message_id", String.valueOf(message_id)));
		return localList;
	}
}
