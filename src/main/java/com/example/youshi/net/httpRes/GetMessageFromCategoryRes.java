/*
 * Turns a reply into a page of ProductMessage entries and a have_next value. getResult reads the
 * envelope through the inherited fromBaseJson. Only when ret_code differs from "-1" does it pass
 * the inherited result string to fromJson. fromJson reads have_next, then builds one
 * ProductMessage per element of the "info" array and appends it to mMessageList, setting only the
 * fields whose keys are present.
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

public class GetMessageFromCategoryRes extends BaseRes {
	private Object retObject;
	public List<ProductMessage> mMessageList;
	/**
	 * Written only when the reply carries "have_next"; otherwise it keeps 0 on a fresh instance or
	 * an earlier call's value.
	 */
	public int have_next;
	public GetMessageFromCategoryRes() {
		mMessageList = new ArrayList<ProductMessage>();
	}

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// A ret_code of "-1" returns with no parsing and no error. A null ret_code throws
			// NullPointerException into the catch below.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			// Whatever went wrong, the caller gets a generic Exception whose message is the
			// original's toString().
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		JSONTokener jsonParser = null;
		JSONObject localJsonObject = null;
		JSONObject localMessageObject;
		JSONArray localMessageList;
		ProductMessage locaMessage;

		try {
			jsonParser = new JSONTokener(content);
			// Requires the result to be a JSON object. Anything else throws ClassCastException,
			// which bypasses the JSONException handler but is wrapped by getResult.
			localJsonObject = (JSONObject) jsonParser.nextValue();
			
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}

			if (localJsonObject.has("info")) {
				localMessageList = localJsonObject.getJSONArray("info");
				for (int i = 0; i < localMessageList.length(); i++) {
					locaMessage = new ProductMessage();
					localMessageObject = (JSONObject) localMessageList.get(i);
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
						// Only the first ten characters are kept: a 19-character value becomes 10
						// characters long. A shorter value throws StringIndexOutOfBoundsException
						// and ends the loop, with earlier elements already appended.
						locaMessage.setTime(localMessageObject.getString("time").substring(0, 10));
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
						// The distance double is handed to Utils.getDecimalFormat, and its result
						// is stored instead of the raw number.
						locaMessage.setDistance(Utils.getDecimalFormat(localMessageObject.getDouble("distance")));
					}

					// The list is not reset, so entries from an earlier call on this instance
					// remain ahead of these.
					mMessageList.add(locaMessage);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}
}
