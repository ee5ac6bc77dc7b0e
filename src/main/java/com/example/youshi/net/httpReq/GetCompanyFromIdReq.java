/*
 * Holds an action code and a company id; getList returns both as name/value pairs.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 企业详情 请求类
 */
public class GetCompanyFromIdReq {
	private int action_code;
	private int company_id;

	public GetCompanyFromIdReq(int action_code, int company_id) {
		this.action_code = action_code;
		this.company_id = company_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		// company_id goes out as decimal text, so 42 becomes "42"; nothing here rejects 0 or
		// negative values.
		localList.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
		return localList;
	}
}
