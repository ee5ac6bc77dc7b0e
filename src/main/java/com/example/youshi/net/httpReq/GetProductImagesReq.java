/*
 * Holds an action_code and a product_id and turns them into the two name/value pairs of an HTTP
 * form.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 产品图片 请求类
 */
public class GetProductImagesReq {
	private int action_code;
	private int product_id;

	public GetProductImagesReq(int action_code, int product_id) {
		this.action_code = action_code;
		this.product_id = product_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// Fresh list per call, action_code before product_id; both ints are written in decimal by
		// String.valueOf.
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("product_id", String.valueOf(product_id)));
		return localList;
	}
}
