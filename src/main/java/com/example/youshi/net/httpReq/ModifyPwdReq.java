/*
 * Holds an action_code, a user_id and two pwd strings, old_pwd and pwd, and converts them into
 * four name/value pairs for an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改密码 请求类
 */
public class ModifyPwdReq {
	private int action_code;
	private int user_id;
	private String old_pwd;
	private String pwd;

	public ModifyPwdReq(int action_code, int user_id, String old_pwd, String pwd) {
		this.action_code = action_code;
		this.user_id = user_id;
		this.old_pwd = old_pwd;
		this.pwd = pwd;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The user_id is sent as decimal text, while old_pwd and pwd are added unchanged, old_pwd
		// before pwd.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		localList.add(new BasicNameValuePair("old_pwd", old_pwd));
		localList.add(new BasicNameValuePair("pwd", pwd));
		return localList;
	}
}
