/*
 * Parses a shared-message response. getResult runs the inherited fromBaseJson on the full text
 * and, unless ret_code is "-1", passes the inherited result string to fromJson. fromJson reads
 * have_next and builds one ProductMessage per entry of the "info" array, setting only the fields
 * whose keys are present, and appends it to mMessageList. JSON errors surface as a plain
 * Exception; getResult also wraps any other exception that escapes fromJson.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取共享信息 返回响应体类
 */
public class GetAllMessageRes extends BaseRes {
	/**
	 * Stays 0 when have_next is missing, and also when ret_code is "-1".
	 */
	public int have_next;
	/**
	 * Never cleared here, so repeated fromJson calls on the same instance accumulate entries.
	 */
	public List<ProductMessage> mMessageList = new ArrayList<ProductMessage>();// 信息列表
	public Object retObject;

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// With ret_code "-1" the payload is not read and the list stays empty.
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
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			if (localJsonObject.has("info")) {
				JSONArray localMessageList = localJsonObject.getJSONArray("info");
				for (int i = 0; i < localMessageList.length(); i++) {
					ProductMessage locaMessage = new ProductMessage();
					// A non-object array element throws ClassCastException, which only getResult
					// catches and wraps.
					JSONObject localMessageObject = (JSONObject) localMessageList
							.get(i);
					if (localMessageObject.has("id")) {
						locaMessage.setId(localMessageObject.getInt("id"));
					}
					if (localMessageObject.has("user_id")) {
						locaMessage.setUser_id(localMessageObject
								.getInt("user_id"));
					}
					if (localMessageObject.has("other_name")) {
						locaMessage.setOther_name((localMessageObject
								.getString("other_name")));
					}
					if (localMessageObject.has("push_flag")) {
						locaMessage.setPush_flag(localMessageObject
								.getInt("push_flag"));
					}
					if (localMessageObject.has("top_flag")) {
						locaMessage.setTop_flag(localMessageObject
								.getInt("top_flag"));
					}

					if (localMessageObject.has("title")) {
						locaMessage.setTitle(localMessageObject
								.getString("title"));
					}
					if (localMessageObject.has("content")) {
						locaMessage.setContent(localMessageObject
								.getString("content"));
					}
					if (localMessageObject.has("contactor")) {
						locaMessage.setContactor(localMessageObject
								.getString("contactor"));
					}
					if (localMessageObject.has("tel")) {
						locaMessage.setTel(localMessageObject.getString("tel"));
					}
					if (localMessageObject.has("time")) {
						// Keeps only the first ten characters, so a 19-character timestamp is cut
						// to 10; a value shorter than ten characters throws
						// StringIndexOutOfBoundsException, which escapes fromJson and is wrapped
						// by getResult.
						locaMessage.setTime(localMessageObject.getString("time")
								.substring(0, 10));
					}
					if (localMessageObject.has("lat")) {
						locaMessage.setLat(localMessageObject.getDouble("lat"));
					}
					if (localMessageObject.has("lon")) {
						locaMessage.setLon(localMessageObject.getDouble("lon"));
					}
					if (localMessageObject.has("addr")) {
						locaMessage.setAddr(localMessageObject.getString("addr"));
					}
					if (localMessageObject.has("collect_count")) {
						locaMessage.setCollect_count(localMessageObject
								.getInt("collect_count"));
					}
					if (localMessageObject.has("img")) {
						locaMessage.setImg(localMessageObject.getString("img"));
					}
					mMessageList.add(locaMessage);
				}
			}
		} catch (JSONException ex) {
			// 返回数据不是json格式

			throw new Exception(ex.toString());
		}
	}
}
