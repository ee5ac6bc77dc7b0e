/*
 * Parses a settings reply, reading two ints, ad_all_show and day_of_score, from the result object.
 */
package com.example.youshi.net.httpRes;

import com.example.youshi.net.MyJsonObject;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 系统设置
 */
public class SystemSettingRes extends BaseRes {
	public int ad_all_show;//1表示显示全局广告
	public int day_of_score;//置顶所需积分

	public void getResult(String resp) throws Exception {
		fromBaseJson(resp);
		// This block is skipped when ret_code is "-1", so both ints stay 0 on a new object.
		if (!ret_code.equals("-1")) {
			JSONObject localJsonObject = (JSONObject) new JSONTokener(result).nextValue();
			ad_all_show = MyJsonObject.getInt(localJsonObject, "ad_all_show");
			day_of_score = MyJsonObject.getInt(localJsonObject, "day_of_score");
		}
	}
}
