/*
 * Parses a reply into MessageCategory entries. After the inherited fromBaseJson reads the envelope
 * and ret_code is not "-1", fromJson appends one category per element of the "info_class" array,
 * each carrying id and name when present.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.MessageCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetMessageCategoryRes extends BaseRes {
	public Object retObject;
	public List<MessageCategory> mMessageCategoryList;

	public GetMessageCategoryRes() {
		mMessageCategoryList = new ArrayList<MessageCategory>();
	}

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			// ret_code "-1" leaves mMessageCategoryList empty without error.
			if (!ret_code.equals("-1")) {
				fromJson(result);
			}
		} catch (Exception e) {
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		JSONTokener jsonParser = null;
		JSONObject localJsonObject = null;

		try {
			jsonParser = new JSONTokener(content);
			localJsonObject = (JSONObject) jsonParser.nextValue();

			if (localJsonObject.has("info_class")) {
				JSONArray localMessageCategoryList;
				JSONObject MessageCategoryObject;
				MessageCategory localMessageCategory;
				localMessageCategoryList = localJsonObject.getJSONArray("info_class");
				for (int i = 0; i < localMessageCategoryList.length(); i++) {
					localMessageCategory = new MessageCategory();
					MessageCategoryObject = (JSONObject) localMessageCategoryList.get(i);
					if (MessageCategoryObject.has("id")) {
						localMessageCategory.setId(MessageCategoryObject.getInt("id"));
					}
					if (MessageCategoryObject.has("name")) {
						localMessageCategory.setName(MessageCategoryObject.getString("name"));
					}

					// Appends without clearing, so a second getResult on the same instance adds to
					// the previous categories.
					mMessageCategoryList.add(localMessageCategory);
				}
			}
		} catch (JSONException ex) {
			// ClassCastException from a non-object element is not caught here, but getResult
			// rewraps it as a plain Exception.
			throw new Exception(ex.toString());
		}
	}
}
