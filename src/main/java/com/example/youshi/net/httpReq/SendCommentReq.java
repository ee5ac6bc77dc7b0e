/*
 * Holds a user_id and user_name, an info_id, the content, a recv_user_id and recv_user_name, and a
 * msg_flag, and turns them with action_code into nine name/value pairs for an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发送留言 请求类
 */
public class SendCommentReq {
	private int action_code;
	private int user_id;
	private String user_name;
	private int info_id;
	private String content;
	private int recv_user_id;
	private String recv_user_name;
	private int msg_flag;

	public SendCommentReq(int action_code, int user_id, String user_name, int info_id, String content, int recv_user_id, String recv_user_name, int msg_flag) {
		this.action_code = action_code;
		this.user_id = user_id;
		this.user_name = user_name;
		this.info_id = info_id;
		this.content = content;
		this.recv_user_id = recv_user_id;
		this.recv_user_name = recv_user_name;
		this.msg_flag = msg_flag;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The ints (action_code, user_id, info_id, recv_user_id, msg_flag) become decimal text and
		// the three strings are added as passed, interleaved in constructor order, so a msg_flag
		// of 1 ends the list as "1".
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		localList.add(new BasicNameValuePair("user_name", user_name));
		localList.add(new BasicNameValuePair("info_id", String.valueOf(info_id)));
		localList.add(new BasicNameValuePair("content", content));
		localList.add(new BasicNameValuePair("recv_user_id", String.valueOf(recv_user_id)));
		localList.add(new BasicNameValuePair("recv_user_name", recv_user_name));
		localList.add(new BasicNameValuePair("msg_flag", String.valueOf(msg_flag)));
		return localList;
	}
}
