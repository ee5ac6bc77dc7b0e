/*
 * Parses a company-search response. getResult first runs the inherited fromBaseJson on the whole
 * text, then, unless ret_code is "-1", hands the inherited result string to fromJson. fromJson
 * reads have_next and turns each entry of the "company" array into a Company appended to
 * mCompanyList, copying only the keys that are present. getResult passes every failure to the
 * caller as a plain Exception that carries the original exception's text.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Company;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 搜索单位 返回响应类
 */
public class CompanySearchRes extends BaseRes {
	/**
	 * Stays 0 when the response has no have_next key.
	 */
	public int have_next;
	/**
	 * Appended to and never cleared, so calling fromJson twice on one instance accumulates both
	 * result sets.
	 */
	public List<Company> mCompanyList = new ArrayList<Company>();// 单位列表
	public Object retObject;

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// A ret_code of "-1" skips the payload, leaving have_next at 0 and the list empty.
			if(!ret_code.equals("-1")){
				fromJson(result);
			}
		} catch (Exception e) {
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		try {
			JSONTokener jsonParser = new JSONTokener(content);
			JSONObject localJsonObject = (JSONObject) jsonParser.nextValue();
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			if (localJsonObject.has("company")) {
				JSONArray localCompanyList = localJsonObject
						.getJSONArray("company");
				for (int i = 0; i < localCompanyList.length(); i++) {
					Company localCompany = new Company();
					// An array element that is not an object raises ClassCastException; fromJson
					// does not catch it, but getResult wraps it.
					JSONObject localCompanyObject = (JSONObject) localCompanyList
							.get(i);
					if (localCompanyObject.has("id")) {
						// org.json getInt also accepts a numeric string such as "12"; a
						// non-numeric value throws JSONException, which is rethrown as a plain
						// Exception.
						localCompany.setId(localCompanyObject.getInt("id"));
					}
					if (localCompanyObject.has("name")) {
						localCompany.setName((localCompanyObject
								.getString("name")));
					}
					if (localCompanyObject.has("intro")) {
						localCompany.setIntro(localCompanyObject
								.getString("intro"));
					}
					if (localCompanyObject.has("lat")) {
						localCompany.setLat(localCompanyObject.getDouble("lat"));
					}
					if (localCompanyObject.has("lon")) {
						localCompany.setLon(localCompanyObject.getDouble("lon"));
					}
					if (localCompanyObject.has("img")) {
						localCompany.setImg(localCompanyObject.getString("img"));
					}
					if (localCompanyObject.has("tel")) {
						localCompany.setTel(localCompanyObject.getString("tel"));
					}
					if (localCompanyObject.has("addr")) {
						localCompany
								.setAddr(localCompanyObject.getString("addr"));
					}
					if (localCompanyObject.has("push_flag")) {
						localCompany.setPush_flag(localCompanyObject
								.getInt("push_flag"));
					}
					if (localCompanyObject.has("contactor")) {
						localCompany.setContactor(localCompanyObject
								.getString("contactor"));
					}
					if (localCompanyObject.has("email")) {
						localCompany
								.setEmail(localCompanyObject.getString("email"));
					}
					if (localCompanyObject.has("website")) {
						localCompany.setWebsite(localCompanyObject
								.getString("website"));
					}
					
					if (localCompanyObject.has("distance")) {
						// The raw distance is passed through Utils.getDecimalFormat, and its
						// result is what gets stored.
						localCompany.setDistance(Utils.getDecimalFormat(localCompanyObject.getDouble("distance")));
					}
					
					
					if (localCompanyObject.has("intro2")){
						localCompany.setIntro2(localCompanyObject
								.getString("intro2"));
					}
					mCompanyList.add(localCompany);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}
}
