/*
 * Parses a message-search reply into ProductMessage objects. getResult passes the envelope to the
 * inherited fromBaseJson. Unless the inherited ret_code is "-1", it then hands the inherited
 * result string to fromJson. fromJson reads the have_next page flag and walks the info array,
 * building one ProductMessage per element and setting each field only when its key is present, so
 * absent keys keep the bean's defaults. Messages are appended to mMessageList, so parsing twice on
 * one instance accumulates both sets.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductMessage;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MessageSearchRes extends BaseRes {
	/**
	 * Copied from the reply's have_next integer; stays 0 when the key is absent.
	 */
	public int have_next;
	public List<ProductMessage> mMessageList = new ArrayList<ProductMessage>();
	public Object retObject;
	public void getResult(String resString) throws Exception {
		try {
			fromBaseJson(resString);
			// A ret_code of "-1" skips body parsing, leaving mMessageList empty and have_next
			// unchanged.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			// Any failure, JSON or otherwise, is rethrown as a plain Exception whose message is
			// the original's toString text.
			throw new Exception(e.toString());
		}

	}

	public void fromJson(String json) throws Exception {
		try {
			JSONTokener localJSONTokener = new JSONTokener(json);
			// The cast requires the top-level value to be an object; an array here throws
			// ClassCastException, which bypasses the JSONException catch and is rewrapped by
			// getResult instead.
			JSONObject localJsonObject = (JSONObject) localJSONTokener.nextValue();
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			if (localJsonObject.has("info")) {
				JSONArray localMessageList = localJsonObject.getJSONArray("info");
				for (int i = 0; i < localMessageList.length(); i++) {
					ProductMessage locaMessage = new ProductMessage();
					JSONObject localMessageObject = (JSONObject) localMessageList.get(i);
					if (localMessageObject.has("id")) {
						locaMessage.setId(localMessageObject.getInt("id"));
					}
					if (localMessageObject.has("user_id")) {
						locaMessage.setUser_id(localMessageObject.getInt("user_id"));
					}
					if (localMessageObject.has("other_name")) {
						locaMessage.setOther_name(localMessageObject.getString("other_name"));
					}
					if (localMessageObject.has("push_flag")) {
						locaMessage.setPush_flag(localMessageObject.getInt("push_flag"));
					}
					if (localMessageObject.has("top_flag")) {
						locaMessage.setTop_flag(localMessageObject.getInt("top_flag"));
					}
					if (localMessageObject.has("title")) {
						locaMessage.setTitle(localMessageObject.getString("title"));
					}
					if (localMessageObject.has("content")) {
						locaMessage.setContent(localMessageObject.getString("content"));
					}
					if (localMessageObject.has("contactor")) {
						locaMessage.setContactor(localMessageObject.getString("contactor"));
					}
					if (localMessageObject.has("tel")) {
						locaMessage.setTel(localMessageObject.getString("tel"));
					}
					if (localMessageObject.has("time")) {
						// Only the first ten characters of time are kept, e.g. a 19-character
						// timestamp is cut to its leading 10; a value shorter than ten characters
						// makes substring throw.
						locaMessage.setTime(localMessageObject.getString("time").substring(0,10));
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
						locaMessage.setCollect_count(localMessageObject.getInt("collect_count"));
					}
					if (localMessageObject.has("img")) {
						locaMessage.setImg(localMessageObject.getString("img"));
					}
					if (localMessageObject.has("distance")) {
						// The raw double is not stored; the bean receives whatever
						// Utils.getDecimalFormat returns for it.
						locaMessage.setDistance(Utils.getDecimalFormat(localMessageObject.getDouble("distance")));
					}
					
					mMessageList.add(locaMessage);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}

}
