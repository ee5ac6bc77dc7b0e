/*
 * Serializable record of one message between two users about an info item: sender id and name,
 * receiver id and name, content, a time string and a flag. Serializable lets an instance be passed
 * whole between components.
 */
package com.example.youshi.bean;

import java.io.Serializable;

/**
 * 留言
 */
public class ContactNew implements Serializable {
	private int user_id;
	private String user_name;
	private int recv_user_id;
	private String recv_user_name;
	/**
	 * info_id is public, so callers may read or write it directly as well as through its
	 * accessors.
	 */
	public int info_id;
	private String content;
	/**
	 * The time is kept as the exact string supplied; nothing here parses it.
	 */
	private String tm;
	private int msg_flag;
	private static final long serialVersionUID = 1L;

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getRecv_user_id() {
		return recv_user_id;
	}

	public void setRecv_user_id(int recv_user_id) {
		this.recv_user_id = recv_user_id;
	}

	public String getRecv_user_name() {
		return recv_user_name;
	}

	public void setRecv_user_name(String recv_user_name) {
		this.recv_user_name = recv_user_name;
	}

	public int getInfo_id() {
		return info_id;
	}

	public void setInfo_id(int info_id) {
		this.info_id = info_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public void setMsg_flag(int msg_flag) {
		this.msg_flag = msg_flag;
	}
}
