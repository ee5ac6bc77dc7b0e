/*
 * Reads a reply holding a page of ContactNew messages. getResult decodes the envelope through the
 * inherited fromBaseJson. For any ret_code other than "-1", fromJson records have_next and turns
 * each element of the "message" array into a ContactNew appended to mContactNewList. Callers read
 * have_next and the list once the call returns.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.bean.ContactNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GetContactNewDetailRes extends BaseRes {
	public Object retObject;
	public List<ContactNew> mContactNewList;
	/**
	 * Left unchanged when the reply has no "have_next" key, so a fresh instance reports 0.
	 */
	public int have_next;
	public GetContactNewDetailRes() {
		mContactNewList = new ArrayList<ContactNew>();
	}

	public void getResult(String content) throws Exception {
		try {
			fromBaseJson(content);
			if (!ret_code.equals("-1")) {
				// After a call that returns normally, an empty list can mean either ret_code "-1"
				// or a result with no "message" array.
				fromJson(result);
			}
		} catch (Exception e) {
			throw new Exception(e.toString());
		}
	}

	public void fromJson(String content) throws Exception {
		JSONTokener jsonParser = null;
		JSONObject localJsonObject = null;
		JSONObject localNewObject;
		JSONArray localNewList;
		ContactNew localContactNew;
		try {
			jsonParser = new JSONTokener(content);
			localJsonObject = (JSONObject) jsonParser.nextValue();
			if (localJsonObject.has("have_next")) {
				have_next = localJsonObject.getInt("have_next");
			}
			if (localJsonObject.has("message")) {
				localNewList = localJsonObject.getJSONArray("message");
				for (int i = 0; i < localNewList.length(); i++) {
					localContactNew = new ContactNew();
					// Each element must be a JSON object; any other type throws
					// ClassCastException, which getResult rewraps.
					localNewObject = (JSONObject) localNewList.get(i);

					if (localNewObject.has("user_id")) {
						localContactNew.setUser_id(localNewObject.getInt("user_id"));
					}
					if (localNewObject.has("user_name")) {
						localContactNew.setUser_name(localNewObject.getString("user_name"));
					}
					if (localNewObject.has("msg_flag")) {
						localContactNew.setMsg_flag(localNewObject.getInt("msg_flag"));
					}
					if (localNewObject.has("info_id")) {
						localContactNew.setInfo_id(localNewObject.getInt("info_id"));
					}
					if (localNewObject.has("content")) {
						localContactNew.setContent(localNewObject.getString("content"));
					}
					if (localNewObject.has("tm")) {
						// tm is stored as the full string with no trimming.
						localContactNew.setTm(localNewObject.getString("tm"));
					}

					// Appended without clearing, so the same instance used twice holds both pages.
					mContactNewList.add(localContactNew);
				}
			}
		} catch (JSONException ex) {
			throw new Exception(ex.toString());
		}
	}
}
