/*
 * Holds an action code, a company id and a product id, and getList emits all three as name/value
 * pairs to request that company's product images.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 企业的产品图片 请求类
 */
public class GetCompanyPImageReq {
	private int action_code;
	private int company_id;
	private int product_id;

	public GetCompanyPImageReq(int action_code, int company_id, int product_id) {
		this.action_code = action_code;
		this.company_id = company_id;
		this.product_id = product_id;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		// Both ids are converted with String.valueOf; for example, company_id 5 and product_id 9
		// are sent as "5" and "9".
		localList.add(new BasicNameValuePair("company_id", String.valueOf(company_id)));
		localList.add(new BasicNameValuePair("product_id", String.valueOf(product_id)));
		return localList;
	}
}
