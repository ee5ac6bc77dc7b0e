/*
 * Collects image URL strings from the msg_image array of a response. getResult runs fromBaseJson
 * first and calls fromJson on the inherited result only when ret_code is not "-1". With "-1",
 * fromJson does not run and a fresh list stays empty.
 */
package com.example.youshi.net.httpRes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetSystemImgRes extends BaseRes {

	/**
	 * Never cleared between calls, so URLs from earlier parses remain.
	 */
	public List<String> mImageUrlList = new ArrayList<String>();
	public Object retObject;
	
	public GetSystemImgRes() {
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
			if(localJsonObject.has("msg_image")){
				JSONArray localImageUrlList = localJsonObject.getJSONArray("msg_image");
				for(int i = 0 ; i < localImageUrlList.length() ; i++){
					JSONObject localImageObject = (JSONObject) localImageUrlList.get(i) ;
					// Entries without img are skipped, so the list can be shorter than the array.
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
