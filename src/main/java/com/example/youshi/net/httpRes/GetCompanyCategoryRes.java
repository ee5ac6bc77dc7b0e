/*
 * Parses a company-category response: getResult runs the inherited fromBaseJson and, unless
 * ret_code is "-1", fromJson turns each object of the "company_class" array into a CompanyCategory
 * holding id, name and img when present. Failures reach the caller as a plain Exception carrying
 * the original text.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.CompanyCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取单位分类 返回响应体类
 */
public class GetCompanyCategoryRes extends BaseRes {
	private Object retObject;
	/**
	 * Appended to on each fromJson call and never cleared, so reusing an instance accumulates
	 * categories.
	 */
	public List<CompanyCategory> mCompanyCategoryList = new ArrayList<CompanyCategory>();// 分类列表
	
	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// A ret_code of "-1" leaves the category list empty.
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
			if (localJsonObject.has("company_class")) {
				JSONArray localCompanyCategoryList = localJsonObject
						.getJSONArray("company_class");
				for (int i = 0; i < localCompanyCategoryList.length(); i++) {
					CompanyCategory localCompanyCategory = new CompanyCategory();
					// A non-object element throws ClassCastException, which is wrapped only by
					// getResult.
					JSONObject localCompanyCategoryObject = (JSONObject) localCompanyCategoryList
							.get(i);
					if (localCompanyCategoryObject.has("id")) {
						localCompanyCategory.setId(localCompanyCategoryObject
								.getInt("id"));
					}
					if (localCompanyCategoryObject.has("name")) {
						localCompanyCategory.setName((localCompanyCategoryObject
								.getString("name")));
					}
					if (localCompanyCategoryObject.has("img")) {
						localCompanyCategory.setImg(localCompanyCategoryObject
								.getString("img"));
					}
					
					mCompanyCategoryList.add(localCompanyCategory);				
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	
	}
}
