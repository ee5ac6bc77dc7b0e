/*
 * Holds one user's profile update (user id, contact, phone, company, address, coordinates and
 * image) together with an action code, and getList turns them into name/value pairs in that fixed
 * order.
 */
package com.example.youshi.net.httpReq;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 完善用户信息 请求类
 */
public class CompleteUseInfoReq {
	private int action_code;
	private int user_id;
	private String contact;
	private String tel;
	private String company;
	private String addr;
	private double lat;
	private double lon;
	private String img;

	public CompleteUseInfoReq(int action_code, int user_id, String contact, String tel, String company, String addr, double lat, double lon, String img) {
		this.action_code = action_code;
		this.user_id = user_id;
		this.contact = contact;
		this.tel = tel;
		this.company = company;
		this.addr = addr;
		this.lat = lat;
		this.lon = lon;
		this.img = img;
	}

	/**
	 * 返回请求参数的List
	 */
	public ArrayList<NameValuePair> getList() {
		ArrayList<NameValuePair> localList = new ArrayList<NameValuePair>();
		// Ints and doubles go through String.valueOf, so user_id 7 gives "7" and lon 121.0 gives
		// "121.0"; the five string fields, including img, are passed on as given.
		localList.add(new BasicNameValuePair("action_code", String.valueOf(action_code)));
		localList.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		localList.add(new BasicNameValuePair("contact", contact));
		localList.add(new BasicNameValuePair("tel", tel));
		localList.add(new BasicNameValuePair("company", company));
		localList.add(new BasicNameValuePair("addr", addr));
		localList.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		localList.add(new BasicNameValuePair("lon", String.valueOf(lon)));
		localList.add(new BasicNameValuePair("img", img));
		return localList;
	}
}
