/*
 * Turns a paged message-list response into ProductMessage beans. getResult parses the common
 * envelope through fromBaseJson and, unless ret_code equals "-1", hands the inherited result
 * string to fromJson. fromJson reads the have_next flag and builds one ProductMessage per element
 * of the info array, setting only the fields that are present. Any failure leaves getResult as a
 * plain Exception whose message is the original exception's toString, with no cause attached.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMyMessageRes extends BaseRes {

	/**
	 * Stays 0 when the payload has no have_next key, so that case reads the same as an explicit 0.
	 */
	public int have_next;
	public List<ProductMessage> mMessageList = new ArrayList<ProductMessage>();
	public Object retObject;
	
	public GetMyMessageRes() {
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
			// The cast assumes the payload is a JSON object. An array or bare value raises
			// ClassCastException, which this catch does not handle but getResult rewraps.
			JSONObject localJsonObject = (JSONObject) jsonParser.nextValue();
			if(localJsonObject.has("have_next")){
				have_next = localJsonObject.getInt("have_next");
			}
			if(localJsonObject.has("info")){
				JSONArray localMessageList = localJsonObject.getJSONArray("info");
				for(int i = 0 ; i < localMessageList.length() ; i++){
					ProductMessage locaMessage = new ProductMessage();
					JSONObject localMessageObject = (JSONObject)localMessageList.get(i);
					if(localMessageObject.has("id")){
						locaMessage.setId(localMessageObject.getInt("id"));
					}
					if(localMessageObject.has("user_id")){
						locaMessage.setUser_id(localMessageObject.getInt("user_id"));
					}
					if(localMessageObject.has("other_name")){
						locaMessage.setOther_name(localMessageObject.getString("other_name"));
					}
					if(localMessageObject.has("push_flag")){
						locaMessage.setPush_flag(localMessageObject.getInt("push_flag"));
					}
					if(localMessageObject.has("top_flag")){
						locaMessage.setTop_flag(localMessageObject.getInt("top_flag"));
					}
					if(localMessageObject.has("title")){
						locaMessage.setTitle(localMessageObject.getString("title"));
					}
					if(localMessageObject.has("content")){
						locaMessage.setContent(localMessageObject.getString("content"));
					}
					if(localMessageObject.has("contactor")){
						locaMessage.setContactor(localMessageObject.getString("contactor"));
					}
					if(localMessageObject.has("tel")){
						locaMessage.setTel(localMessageObject.getString("tel"));
					}
					if(localMessageObject.has("time")){
						// Keeps only the first 10 characters, so a 19-character value is cut to
						// its first 10. A value shorter than 10 characters throws
						// StringIndexOutOfBoundsException, which escapes the JSONException catch
						// and aborts the whole list.
						locaMessage.setTime(localMessageObject.getString("time").substring(0, 10));
					}
					if(localMessageObject.has("lat")){
						locaMessage.setLat(localMessageObject.getDouble("lat"));
					}
					if(localMessageObject.has("lon")){
						locaMessage.setLon(localMessageObject.getDouble("lon"));
					}
					if(localMessageObject.has("addr")){
						locaMessage.setAddr(localMessageObject.getString("addr"));
					}
					if(localMessageObject.has("collect_count")){
						locaMessage.setCollect_count(localMessageObject.getInt("collect_count"));
					}
					if(localMessageObject.has("img")){
						locaMessage.setImg(localMessageObject.getString("img"));
					}
					// Added even when no keys matched, so each array element yields exactly one
					// entry, in array order.
					mMessageList.add(locaMessage);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
