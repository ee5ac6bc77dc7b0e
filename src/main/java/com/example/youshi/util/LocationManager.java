package com.example.youshi.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.example.youshi.app.YouShiApplication;

/**
 * 定位：把设备的位置写入YouShiApplication.mLocationInfo
 */
public class LocationManager implements LocationListener {
	private static LocationManager mInstance;
	private android.location.LocationManager mManager;

	public static synchronized LocationManager getInstance() {
		if (mInstance == null) {
			mInstance = new LocationManager();
		}
		return mInstance;
	}

	public void init() {
		mManager = (android.location.LocationManager) YouShiApplication.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Takes the last known position of each enabled provider at once, then listens for new ones.
	 * Calling it again registers the same listener again, which replaces the earlier request.
	 */
	public void start() {
		try {
			for (String provider : mManager.getProviders(true)) {
				Location last = mManager.getLastKnownLocation(provider);
				if (last != null) {
					onLocationChanged(last);
				}
				mManager.requestLocationUpdates(provider, 60 * 1000, 50, this, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// 没有定位权限时保持原来的位置
		}
	}

	public void onLocationChanged(Location location) {
		YouShiApplication.mLocationInfo.setLat(location.getLatitude());
		YouShiApplication.mLocationInfo.setLon(location.getLongitude());
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
