/*
 * Holds an action_code, a user_type and four strings (user_name, pwd, wei_id, qq_id) and converts
 * them into six name/value pairs for an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录 请求类
 */
public class LoginReq {
	private int action_code;
	private int user_type;
	private String user_name;
	private String pwd;
	private String wei_id;
	private String qq_id;

	public LoginReq(int action_code, int user_type, String user_name, String pwd, String wei_id, String qq_id) {
		this.action_code = action_code;
		this.user_type = user_type;
		this.user_name = user_name;
		this.pwd = pwd;
		this.wei_id = wei_id;
		this.qq_id = qq_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// Only the two ints go through String.valueOf; the four strings are added exactly as the
		// caller passed them, in the order user_name, pwd, wei_id, qq_id.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("user_type", String.valueOf(user_type)));
		localList.add(new BasicNameValuePair("user_name", user_name));
		localList.add(new BasicNameValuePair("pwd", pwd));
		localList.add(new BasicNameValuePair("wei_id", wei_id));
		localList.add(new BasicNameValuePair("qq_id", qq_id));
		return localList;
	}
}
