/*
 * Parses a paged list of user-to-user messages into ContactNew beans. getResult handles the shared
 * envelope through fromBaseJson and, unless ret_code is "-1", passes the inherited result to
 * fromJson. fromJson sets have_next and walks the message array. Each element becomes one
 * ContactNew carrying sender, recipient, info_id, content and tm when those keys exist.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ContactNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMyNewsRes extends BaseRes {

	public int have_next;
	/**
	 * Appended to and never cleared, so parsing twice into one instance duplicates entries.
	 */
	public List<ContactNew> mContentList = new ArrayList<ContactNew>();  //消息记录
	public Object retObject;
	
	public GetMyNewsRes() {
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
			if(localJsonObject.has("have_next")){
				have_next = localJsonObject.getInt("have_next");
			}
			if(localJsonObject.has("message")){
				JSONArray localNewList = localJsonObject.getJSONArray("message");
				for(int i = 0 ; i < localNewList.length() ; i++){
					ContactNew localContactNew = new ContactNew();
					// Elements must be JSON objects; any other element type fails the cast with
					// ClassCastException rather than JSONException.
					JSONObject localNewObject = (JSONObject) localNewList.get(i) ;
					if(localNewObject.has("user_id")){
						localContactNew.setUser_id(localNewObject.getInt("user_id"));
					}
					if(localNewObject.has("user_name")){
						localContactNew.setUser_name(localNewObject.getString("user_name"));
					}
					if(localNewObject.has("recv_user_id")){
						localContactNew.setRecv_user_id(localNewObject.getInt("recv_user_id"));
					}
					if(localNewObject.has("recv_user_name")){
						localContactNew.setRecv_user_name(localNewObject.getString("recv_user_name"));
					}
					if(localNewObject.has("info_id")){
						localContactNew.setInfo_id(localNewObject.getInt("info_id"));
					}
					if(localNewObject.has("content")){
						localContactNew.setContent(localNewObject.getString("content"));
					}
					// tm is stored as received, unlike the time field in GetMyMessageRes, which is
					// cut to 10 characters.
					if(localNewObject.has("tm")){
						localContactNew.setTm(localNewObject.getString("tm"));
					}
					mContentList.add(localContactNew);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
