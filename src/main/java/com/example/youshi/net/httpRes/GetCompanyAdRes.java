/*
 * Parses a company-advert response: getResult runs the inherited fromBaseJson, then, unless
 * ret_code is "-1", fromJson reads each object of the "company_ad" array into an Ad appended to
 * mAdList. Only keys that are present are copied.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获得单位广告 返回响应体类
 */
public class GetCompanyAdRes extends BaseRes {
	/**
	 * Not cleared between calls, so parsing twice on one instance appends both sets of adverts.
	 */
	public List<Ad> mAdList = new ArrayList<Ad>();// 广告列表
	public Object retObject;

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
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

			if (localJsonObject.has("company_ad")) {
				JSONArray localCompanyAdList = localJsonObject
						.getJSONArray("company_ad");
				for (int i = 0; i < localCompanyAdList.length(); i++) {
					Ad localAd = new Ad();
					JSONObject localCompanyAdObject = (JSONObject) localCompanyAdList
							.get(i);
					if (localCompanyAdObject.has("company_id")) {
						localAd.setCompany_id(localCompanyAdObject
								.getInt("company_id"));
					}
					if (localCompanyAdObject.has("img")) {
						localAd.setImg(localCompanyAdObject.getString("img"));
					}
					if (localCompanyAdObject.has("info_id")) {
						localAd.setInfo_id((localCompanyAdObject
								.getInt("info_id")));
					}
					// The JSON key "class" is stored through setTypeClass; it must be an int or a
					// numeric string, otherwise getInt throws JSONException.
					if (localCompanyAdObject.has("class")) {
						localAd.setTypeClass((localCompanyAdObject
								.getInt("class")));
					}
					mAdList.add(localAd);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}
}
