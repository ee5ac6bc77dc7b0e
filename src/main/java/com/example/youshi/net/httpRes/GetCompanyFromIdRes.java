/*
 * Reads a reply whose result holds a company member and maps it to mCompany with Gson, after
 * BaseRes has filled ret_code and result.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Company;
import com.google.gson.Gson;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 企业详情
 */
public class GetCompanyFromIdRes extends BaseRes {
	public Company mCompany;

	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
		// When ret_code is "-1", mCompany keeps its old value, which is null on a new object.
		if (!ret_code.equals("-1")) {
			JSONObject localJsonObject = (JSONObject) new JSONTokener(result).nextValue();
			mCompany = new Gson().fromJson(localJsonObject.getString("company"), Company.class);
		}
	}
}
