/*
 * Collects image URL strings from the info_image array of a response. getResult runs fromBaseJson
 * first and then reads the inherited ret_code and result fields. It calls fromJson on result only
 * when ret_code is not "-1".
 */
package com.example.youshi.net.httpRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMessageImageRes extends BaseRes {

	/**
	 * Nothing clears this list, so every fromJson call appends and a reused instance keeps its
	 * earlier URLs.
	 */
	public List<String> mImageUrlList = new ArrayList<String>();
	public Object retObject;
	
	public GetMessageImageRes() {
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
			if(localJsonObject.has("info_image")){
				JSONArray localImageUrlList = localJsonObject.getJSONArray("info_image");
				for(int i = 0 ; i < localImageUrlList.length() ; i++){
					JSONObject localImageObject = (JSONObject) localImageUrlList.get(i) ;
					// Entries without an img key are skipped, so three array elements with one
					// lacking img yield two URLs.
					if(localImageObject.has("img")){
						mImageUrlList.add(localImageObject.getString("img"));
					}
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
}
