/*
 * Holds an action_code with a use_name and a pwd and converts them into three name/value pairs for
 * an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 注册 请求类
 */
public class RegisterReq {
	private int action_code;
	private String use_name;
	private String pwd;

	public RegisterReq(int action_code, String use_name, String pwd) {
		this.action_code = action_code;
		this.use_name = use_name;
		this.pwd = pwd;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The form keys are exactly action_code, use_name and pwd; both strings are added
		// unchanged.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("use_name", use_name));
		localList.add(new BasicNameValuePair("pwd", pwd));
		return localList;
	}
}
