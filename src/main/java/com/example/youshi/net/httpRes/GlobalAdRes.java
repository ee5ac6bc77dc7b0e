/*
 * Parses the global_ad array of a response into Ad beans carrying company_id, img, info_id and
 * class. getResult parses the envelope through fromBaseJson and calls fromJson on the inherited
 * result unless ret_code is "-1".
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.Ad;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GlobalAdRes extends BaseRes {

	/**
	 * Grows with every fromJson call; nothing clears it.
	 */
	public List<Ad> mAdList = new ArrayList<Ad>();  //全局广告列表
	public Object retObject;
	
	public GlobalAdRes() {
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
			JSONObject localJSONObject = (JSONObject) jsonParser.nextValue();
			if(localJSONObject.has("global_ad")){
				JSONArray localGlobalAdList = localJSONObject.getJSONArray("global_ad");
				for(int i = 0 ; i < localGlobalAdList.length() ; i++){
					Ad localAd = new Ad();
					JSONObject localGlobalAdObject = (JSONObject) localGlobalAdList.get(i) ;
					if(localGlobalAdObject.has("company_id")){
						localAd.setCompany_id(localGlobalAdObject.getInt("company_id"));
					}
					if(localGlobalAdObject.has("img")){
						localAd.setImg(localGlobalAdObject.getString("img"));
					}
					if(localGlobalAdObject.has("info_id")){
						localAd.setInfo_id(localGlobalAdObject.getInt("info_id"));
					}
					// The JSON key class is stored through setTypeClass, because class is a Java
					// keyword.
					if(localGlobalAdObject.has("class")){
						localAd.setTypeClass(localGlobalAdObject.getInt("class"));
					}
					// Each element becomes one Ad, even when none of the four keys are present.
					mAdList.add(localAd);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
