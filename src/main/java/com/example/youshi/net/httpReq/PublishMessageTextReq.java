/*
 * Holds a category_id, a user_id and three strings (info_title, info_content, img_urls) and turns
 * them into six name/value pairs for an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 发布资讯 请求类
 */
public class PublishMessageTextReq {
	private int action_code;
	private int category_id;
	private int user_id;
	private String info_title;
	private String info_content;
	private String img_urls;

	public PublishMessageTextReq(int action_code, int category_id, int user_id, String info_title, String info_content, String img_urls) {
		this.action_code = action_code;
		this.category_id = category_id;
		this.user_id = user_id;
		this.info_title = info_title;
		this.info_content = info_content;
		this.img_urls = img_urls;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The two ints become decimal text; info_title, info_content and img_urls are added
		// exactly as passed, so whatever img_urls holds is sent as one single value.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("category_id", String.valueOf(category_id)));
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		localList.add(new BasicNameValuePair("info_title", info_title));
		localList.add(new BasicNameValuePair("info_content", info_content));
		localList.add(new BasicNameValuePair("img_urls", img_urls));
		return localList;
	}
}
