/*
 * Packs five int parameters, two ids plus paging values, into name/value pairs for an HTTP form;
 * the constructor stores them and getList converts them on each call.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分类下的产品 请求类
 */
public class GetProductsFromCategoryReq {
	private int action_code;
	private int big_id;
	private int sub_id;
	private int page_num;
	private int page_size;

	public GetProductsFromCategoryReq(int action_code, int big_id, int sub_id, int page_num, int page_size) {
		this.action_code = action_code;
		this.big_id = big_id;
		this.sub_id = sub_id;
		this.page_num = page_num;
		this.page_size = page_size;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// Order is action_code, big_id, sub_id, page_num, page_size; each int is sent as its
		// decimal text, so a sub_id of 0 becomes "0".
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("big_id", String.valueOf(big_id)));
		localList.add(new BasicNameValuePair("sub_id", String.valueOf(sub_id)));
		localList.add(new BasicNameValuePair("page_num", String.valueOf(page_num)));
		localList.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		return localList;
	}
}
