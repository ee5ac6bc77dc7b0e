/*
 * Holds a class_id, two paging values, and lat and lon, and converts all six into name/value pairs
 * for an HTTP form; the private fields have no setters, so they keep their constructor values.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 附近企业 请求类
 */
public class NearbyCompanyReq {
	private int action_code;
	private int class_id;
	private int page_num;
	private int page_size;
	private double lat;
	private double lon;

	public NearbyCompanyReq(int action_code, int class_id, int page_num, int page_size, double lat, double lon) {
		this.action_code = action_code;
		this.class_id = class_id;
		this.page_num = page_num;
		this.page_size = page_size;
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		// The order is the same as the constructor's parameters; lat and lon use
		// String.valueOf(double), so a lon of 121.47 is sent as "121.47" and a whole 120 as
		// "120.0".
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("class_id", String.valueOf(class_id)));
		localList.add(new BasicNameValuePair("page_num", String.valueOf(page_num)));
		localList.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		localList.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		localList.add(new BasicNameValuePair("lon", String.valueOf(lon)));
		return localList;
	}
}
