/*
 * Holds an action code and an info id, and getList returns both as name/value pairs to fetch that
 * info post.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯详情 请求类
 */
public class GetMessageDetailFromIdReq {
	private int action_code;
	private int info_id;

	public GetMessageDetailFromIdReq(int action_code, int info_id) {
		this.action_code = action_code;
		this.info_id = info_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		// info_id is sent as decimal text; for example, 15 becomes "15".
		localList.add(new BasicNameValuePair("info_id", String.valueOf(info_id)));
		return localList;
	}
}
