/*
 * Wraps a single action_code and yields it as the only name/value pair of an HTTP form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 产品分类 请求类
 */
public class GetProductCategoryReq {
	private int action_code;

	public GetProductCategoryReq(int action_code) {
		this.action_code = action_code;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The returned list always has exactly one entry; an action_code of 3 would be sent as
		// "3".
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		return localList;
	}
}
