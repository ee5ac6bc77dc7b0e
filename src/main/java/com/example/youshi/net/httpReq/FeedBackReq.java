/*
 * Carries feedback text and a contact string with an action code; getList emits three name/value
 * pairs and converts only the action code to text.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈 请求类
 */
public class FeedBackReq {
	private int action_code;
	private String content;
	private String contact;

	public FeedBackReq(int action_code, String content, String contact) {
		this.action_code = action_code;
		this.content = content;
		this.contact = contact;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		// content and contact go out exactly as given, so an empty value reaches the list
		// unchanged.
		localList.add(new BasicNameValuePair("content", content));
		localList.add(new BasicNameValuePair("contact", contact));
		return localList;
	}
}
