package com.example.youshi.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.youshi.bean.LocationInfo;

/**
 * 车行导航：把起点到终点的路线交给设备上的地图导航软件
 */
public class LocationNavManager {
	private static LocationNavManager mInstance;

	public static synchronized LocationNavManager getInstance() {
		if (mInstance == null) {
			mInstance = new LocationNavManager();
		}
		return mInstance;
	}

	/**
	 * The route goes to another app by Intent, so there is nothing to set up.
	 */
	public void init() {
	}

	/**
	 * A geo URI centred on the start, with the end as its query: map apps show the way between.
	 */
	public void calculateRoute(Context ctx, LocationInfo start, LocationInfo end) {
		Uri uri = Uri.parse("geo:" + start.getLat() + "," + start.getLon() + "?q="
				+ end.getLat() + "," + end.getLon());
		try {
			ctx.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} catch (ActivityNotFoundException e) {
			NotificationUtil.showNotification("没有可用的导航软件");
		}
	}
}
