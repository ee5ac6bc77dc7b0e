/*
 * Parses a paged list of system notices into SystemNew beans. getResult parses the common envelope
 * through fromBaseJson and passes the inherited result to fromJson unless ret_code is "-1".
 * fromJson sets have_next and creates one SystemNew per message element. It copies msg_id, title,
 * content and tm when they are present.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.SystemNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetSystemNewRes extends BaseRes {

	/**
	 * Remains 0 if the payload omits have_next, indistinguishable from an explicit 0.
	 */
	public int have_next;
	public List<SystemNew> mSystemNewList = new ArrayList<SystemNew>();  //消息记录
	public Object retObject;
	
	public GetSystemNewRes() {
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
			// Assumes an object payload; another JSON type raises ClassCastException outside the
			// JSONException catch.
			JSONObject localJsonObject = (JSONObject) jsonParser.nextValue();
			if(localJsonObject.has("have_next")){
				have_next = localJsonObject.getInt("have_next");
			}
			if(localJsonObject.has("message")){
				JSONArray localSystemNewList = localJsonObject.getJSONArray("message");
				for(int i = 0 ; i < localSystemNewList.length() ; i++){
					SystemNew localSystemNew = new SystemNew();
					JSONObject localSystemNewObject = (JSONObject) localSystemNewList.get(i) ;
					if(localSystemNewObject.has("msg_id")){
						localSystemNew.setMsg_id(localSystemNewObject.getInt("msg_id"));
					}
					if(localSystemNewObject.has("title")){
						localSystemNew.setTitle(localSystemNewObject.getString("title"));
					}
					if(localSystemNewObject.has("content")){
						localSystemNew.setContent(localSystemNewObject.getString("content"));
					}
					if(localSystemNewObject.has("tm")){
						localSystemNew.setTm(localSystemNewObject.getString("tm"));
					}
					// Added in array order even if no key matched.
					mSystemNewList.add(localSystemNew);
				}
			}
		}catch(JSONException ex){
			throw new Exception(ex.toString());
		}
	}
	
}
