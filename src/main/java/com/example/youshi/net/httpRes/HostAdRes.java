/*
 * Parses the home_class array of a response into HostAd groups. Each group holds a class_name and
 * a list of Ad entries taken from its nested home_detail array. getResult parses the envelope
 * through fromBaseJson and calls fromJson on the inherited result unless ret_code is "-1".
 * fromJson walks the outer array, then the inner one, keeping array order at both levels.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Ad;
import com.example.youshi.bean.HostAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HostAdRes extends BaseRes {

	/**
	 * Holds one HostAd per home_class element and is appended to on each fromJson call.
	 */
	public List<HostAd> mHostAdList = new ArrayList<HostAd>();
	public Object retObject;
	
	public HostAdRes() {
		super();
	}
	
	public void getResult(String resp) throws Exception{
		try{
			fromBaseJson(resp);
			if(!ret_code.equals("-1")){
				fromJson(result);
			}
		}catch(Exception e){
			throw new Exception(e.toString());
		}
	}
	
	public void fromJson(String json) throws Exception{
		try{
			//将字符串转化为json
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject localJsonObject = (JSONObject) jsonParser.nextValue(); 
			if(localJsonObject.has("home_class")){
				JSONArray localHomeClassList = localJsonObject.getJSONArray("home_class");
				for(int i = 0 ; i < localHomeClassList.length() ; i++){
					HostAd localHostAd = new HostAd();
					JSONObject homeClassObject = (JSONObject) localHomeClassList.get(i) ;
					if(homeClassObject.has("class_name")){
						localHostAd.setClass_name(homeClassObject.getString("class_name"));
					}
					// A group with no home_detail key is still added, with no Ad appended by this
					// method.
					if(homeClassObject.has("home_detail")){
						JSONArray localHomeDetailList = homeClassObject.getJSONArray("home_detail");
						for(int j = 0 ; j < localHomeDetailList.length() ; j++){
							Ad localAd = new Ad();
							JSONObject homeDetailObject = (JSONObject) localHomeDetailList.get(j) ;
							// Unlike GlobalAdRes, detail entries also carry a code string.
							if(homeDetailObject.has("code")){
								localAd.setCode(homeDetailObject.getString("code"));
							}
							if(homeDetailObject.has("img")){
								localAd.setImg(homeDetailObject.getString("img"));
							}
							if(homeDetailObject.has("company_id")){
								localAd.setCompany_id(homeDetailObject.getInt("company_id"));
							}
							if(homeDetailObject.has("info_id")){
								localAd.setInfo_id(homeDetailObject.getInt("info_id"));
							}
							if(homeDetailObject.has("class")){
								localAd.setTypeClass(homeDetailObject.getInt("class"));
							}
							// Each Ad is added to the list returned by getmList() of the current
							// HostAd.
							localHostAd.getmList().add(localAd);
						}
					}
					mHostAdList.add(localHostAd);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
