/*
 * Pairs an action_code with a log text and turns them into name/value pairs for an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传日志 请求类
 */
public class LogReq {
	private int action_code;
	private String log;

	public LogReq(int action_code, String log) {
		this.action_code = action_code;
		this.log = log;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The log string is added as given, with no conversion; only action_code goes through
		// String.valueOf.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("log", log));
		return localList;
	}
}
