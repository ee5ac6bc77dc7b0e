/*
 * Holds the parameters of a paged, location-based request for one category and turns them into a
 * name/value list for MyHttpClient's POST method; the setters change paging or action_code between
 * calls.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取这一类频道信息 请求类
 */
public class GetMessageFromCategoryReq {
	private int action_code;
	private int class_id;
	private int page_num;
	private int page_size;
	public double lat;
	public double lon;

	public GetMessageFromCategoryReq(int action_code, int class_id,
			int page_num, int page_size, double lat, double lon) {
		this.action_code = action_code;
		this.class_id = class_id;
		this.page_num = page_num;
		this.page_size = page_size;
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * 返回请求参数的List
	 * 
	 * @return 请求参数的数组List
	 */
	public ArrayList<NameValuePair> getList() {
		// Pairs are added in a fixed order. Through MyHttpClient.parameterInUrl, action_code 1,
		// class_id 3, page_num 1, page_size 10, lat 30.5 and lon 114.0 become
		// "action_code=1&class_id=3&page_num=1&page_size=10&lat=30.5&lon=114.0".
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String
				.valueOf(action_code)));
		localList.add(new BasicNameValuePair("class_id", String
				.valueOf(class_id)));
		localList.add(new BasicNameValuePair("page_num", String
				.valueOf(page_num)));
		localList.add(new BasicNameValuePair("page_size", String
				.valueOf(page_size)));
		// String.valueOf writes a double with a decimal point, so a coordinate of 0 is sent as
		// "0.0".
		localList.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		localList.add(new BasicNameValuePair("lon", String.valueOf(lon)));
		return localList;
	}

	public int getAction_code() {
		return action_code;
	}

	public void setAction_code(int action_code) {
		this.action_code = action_code;
	}

	public int getPage_num() {
		return page_num;
	}

	public void setPage_num(int page_num) {
		this.page_num = page_num;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}

}
