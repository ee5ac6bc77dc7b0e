package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ProductMessage;
import com.example.youshi.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses the "info" array of ProductMessage items and have_next. Nothing clears mMessageList, so
 * each call appends to what earlier calls added.
 */
public class GetMessageFromCategoryRes extends BaseRes {
	private Object retObject;
	public List<ProductMessage> mMessageList;
	public int have_next;
	public GetMessageFromCategoryRes() {
		mMessageList = new ArrayList<ProductMessage>();
	}

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// A ret_code of "-1" skips parsing, so have_next stays 0 and the list is empty.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			// The rethrown Exception carries only the original's text.
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		JSONTokener jsonParser = null;
		JSONObject localJsonObject = null;
		JSONObject localOrderObject;
		JSONArray localMessageList;
		ProductMessage locaMessage;

		try {
			jsonParser = new JSONTokener(content);
			// A non-object body fails this cast with ClassCastException, not JSONException.
			localJsonObject = (JSONObject) jsonParser.nextValue();
			
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}

			if (localJsonObject.has("info")) {
				localMessageList = localJsonObject.getJSONArray("info");
				for (int i = 0; i < localMessageList.length(); i++) {
					locaMessage = new ProductMessage();
					localOrderObject = (JSONObject) localMessageList.get(i);
					if (localOrderObject.has("id")) {
						locaMessage.setId(localOrderObject.getInt("id"));
					}
					if (localOrderObject.has("user_id")) {
						locaMessage.setUser_id(localOrderObject.getInt("user_id"));
					}
					if (localOrderObject.has("other_name")) {
						locaMessage.setOther_name(localOrderObject.getString("other_name"));
					}
					if (localOrderObject.has("push_flag")) {
						locaMessage.setPush_flag(localOrderObject.getInt("push_flag"));
					}
					if (localOrderObject.has("top_flag")) {
						locaMessage.setTop_flag(localOrderObject.getInt("top_flag"));
					}
					if (localOrderObject.has("title")) {
						locaMessage.setTitle(localOrderObject.getString("title"));
					}
					if (localOrderObject.has("content")) {
						locaMessage.setContent(localOrderObject.getString("content"));
					}
					if (localOrderObject.has("contactor")) {
						locaMessage.setContactor(localOrderObject.getString("contactor"));
					}
					if (localOrderObject.has("tel")) {
						locaMessage.setTel(localOrderObject.getString("tel"));
					}
					if (localOrderObject.has("time")) {
						// Takes the first ten characters, e.g. "YYYY-MM-DD hh:mm:ss" gives
						// "YYYY-MM-DD". Anything shorter throws StringIndexOutOfBoundsException,
						// which escapes the JSONException handler and ends parsing with earlier
						// items kept.
						locaMessage.setTime(localOrderObject.getString("time").substring(0, 10));
					}
					if (localOrderObject.has("lat")) {
						locaMessage.setLat(localOrderObject.getDouble("lat"));
					}
					if (localOrderObject.has("lon")) {
						locaMessage.setLon(localOrderObject.getDouble("lon"));
					}
					if (localOrderObject.has("addr")) {
						locaMessage.setAddr(localOrderObject.getString("addr"));
					}
					if (localOrderObject.has("collect_count")) {
						locaMessage.setCollect_count(localOrderObject.getInt("collect_count"));
					}
					if (localOrderObject.has("img")) {
						locaMessage.setImg(localOrderObject.getString("img"));
					}
					if (localOrderObject.has("distance")) {
						locaMessage.setDistance(Utils.getDecimalFormat(localOrderObject.getDouble("distance")));
					}

					mMessageList.add(locaMessage);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}
}
