/*
 * Turns a nearby-company reply into Company beans. getResult lets the inherited fromBaseJson read
 * the envelope and, unless ret_code is "-1", hands the inherited result string to fromJson.
 * fromJson reads have_next and walks the company array, setting each Company field only when its
 * key is present and appending the bean to mCompanyList. JSON errors are rethrown as a plain
 * Exception carrying the original's text.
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

public class NearbyCompanyRes extends BaseRes {
	public int have_next;

	/**
	 * Grows on each fromJson call and is not cleared here, so reusing one instance for a second
	 * page appends to the first page's entries.
	 */
	public List<Company> mCompanyList = new ArrayList<Company>();
	public Object retObject;

	public void getResult(String resString) throws Exception {
		try {
			fromBaseJson(resString);
			// Body parsing is skipped for ret_code "-1", so the list stays empty and have_next
			// keeps its previous value.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			throw new Exception(e.toString());
		}

	}

	public void fromJson(String json) throws Exception {
		try {
			JSONTokener localJSONTokener = new JSONTokener(json);
			JSONObject localJsonObject = (JSONObject) localJSONTokener
					.nextValue();
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			if (localJsonObject.has("company")) {
				JSONArray localCompanyList = localJsonObject
						.getJSONArray("company");
				for (int i = 0; i < localCompanyList.length(); i++) {
					Company localCompany = new Company();
					// Each array element must be a JSON object; any other element fails the cast,
					// and getResult rewraps that failure as a plain Exception.
					JSONObject localCompanyObject = (JSONObject) localCompanyList.get(i);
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
					if (localCompanyObject.has("distance")) {
						// The double distance is stored as whatever Utils.getDecimalFormat returns
						// for it, not as the raw number.
						localCompany.setDistance(Utils.getDecimalFormat(localCompanyObject.getDouble("distance")));
					}
					if (localCompanyObject.has("img")) {
						localCompany.setImg(localCompanyObject.getString("img"));
					}
					if (localCompanyObject.has("tel")) {
						localCompany.setTel(localCompanyObject.getString("tel"));
					}
					if (localCompanyObject.has("addr")) {
						localCompany.setAddr(localCompanyObject.getString("addr"));
					}
					if (localCompanyObject.has("contactor")) {
						localCompany.setContactor(localCompanyObject.getString("contactor"));
					}
					if (localCompanyObject.has("email")) {
						localCompany.setEmail(localCompanyObject.getString("email"));
					}
					if (localCompanyObject.has("website")) {
						localCompany.setWebsite(localCompanyObject.getString("website"));
					}
					if (localCompanyObject.has("intro2")) {
						localCompany.setIntro2(localCompanyObject.getString("intro2"));
					}
					mCompanyList.add(localCompany);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}

}
