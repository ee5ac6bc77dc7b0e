/*
 * Reads an int, double or string field from a JSONObject, returning -2, 0 or "" respectively when
 * the key is absent.
 */
package com.example.youshi.net;

import com.example.youshi.manager.ReleaseManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类方法
 */

public class MyJsonObject {
	public static int getInt(JSONObject Object, String name)
			throws JSONException {
		if (Object.has(name)) {
			String local = Object.getString(name);
			ReleaseManager.printLog(name + ":", local);
			// The value is read as text and then parsed, so a non-numeric value throws
			// NumberFormatException.
			return Integer.valueOf(local);
		}
		return -2;
	}

	public static double getDouble(JSONObject Object, String name)
			throws JSONException {
		if (Object.has(name)) {
			String local = Object.getString(name);
			return Double.valueOf(local);
		}
		return 0;
	}

	public static String getString(JSONObject Object, String name)
			throws JSONException {
		if (Object.has(name)) {
			return Object.getString(name);
		}
		return "";

	}
}
