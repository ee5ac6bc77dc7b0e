/*
 * Turns a server reply into a list of Company records and a have_next value. getResult hands the
 * whole reply to the inherited fromBaseJson. Unless ret_code is then "-1", it passes the inherited
 * result string to fromJson, which reads the "company" array and appends one Company per element
 * to mCompanyList. Both the list and have_next are instance fields, so a caller reads them after
 * getResult returns.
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

public class GetCompanyFromProductRes extends BaseRes{
	public Object retObject;
	/**
	 * Created in the constructor and only appended to by this class. Reusing one instance for a
	 * second reply adds to the earlier entries instead of replacing them.
	 */
	public List<Company> mCompanyList;
	/**
	 * Written only when the reply has a "have_next" key; otherwise it stays 0 on a fresh instance
	 * or keeps the value from an earlier call.
	 */
	public int have_next;
	public GetCompanyFromProductRes() {
        mCompanyList =new  ArrayList<Company>();
	}

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// A ret_code of "-1" skips parsing and leaves the list empty without an error. A null
			// ret_code throws NullPointerException here, and the catch below wraps it like any
			// other failure.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			// Every failure reaches the caller as a plain Exception carrying only the original's
			// toString(). This includes ClassCastException or StringIndexOutOfBoundsException from
			// fromJson, not just JSONException.
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		JSONTokener jsonParser = null;
		JSONObject localJsonObject = null;
		JSONObject localCompanyObject;
		JSONArray localCompanyList;
		Company localCompany;
		try {
			jsonParser = new JSONTokener(content);
			localJsonObject = (JSONObject) jsonParser.nextValue();
			
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			if (localJsonObject.has("company")) {
				localCompanyList = localJsonObject.getJSONArray("company");
				for (int i = 0; i < localCompanyList.length(); i++) {
					localCompany = new Company();
					// The cast throws ClassCastException for an element that is not a JSON object.
					// The JSONException handler of this method does not catch it, so it surfaces
					// through getResult.
					localCompanyObject = (JSONObject) localCompanyList.get(i);
					if (localCompanyObject.has("id")) {
						localCompany.setId(localCompanyObject.getInt("id"));
					}
					if (localCompanyObject.has("name")) {
						localCompany.setName(localCompanyObject.getString("name"));
					}
					if (localCompanyObject.has("intro")) {
						localCompany.setIntro(localCompanyObject.getString("intro"));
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
					if (localCompanyObject.has("website")) {
						localCompany.setWebsite(localCompanyObject.getString("website"));
					}
					if (localCompanyObject.has("addr")) {
						localCompany.setAddr(localCompanyObject.getString("addr"));
					}
					if (localCompanyObject.has("push_flag")) {
						localCompany.setPush_flag(localCompanyObject.getInt("push_flag"));
					}
					if (localCompanyObject.has("intro2")) {
						   localCompany.setIntro2(localCompanyObject.getString("intro2"));
					}
					if (localCompanyObject.has("distance")) {
						// The raw distance double goes through Utils.getDecimalFormat, and the
						// value that comes back is what the Company stores.
						localCompany.setDistance(Utils.getDecimalFormat(localCompanyObject.getDouble("distance")));
					}
					
					mCompanyList.add(localCompany);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}
}
