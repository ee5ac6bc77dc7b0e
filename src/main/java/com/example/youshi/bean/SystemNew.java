/*
 * Serializable system notice holding an id, a title, content and a time string, read and written
 * through accessors, so an instance can be passed whole between components.
 */
package com.example.youshi.bean;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemNew implements Serializable {
	private int msg_id;
	private String title;
	private String content;
	/**
	 * The time stays as the given string; nothing here parses it.
	 */
	private String tm;
	private static final long serialVersionUID = 1L;

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}
}
