/*
 * Holds one latitude and longitude pair.
 */
package com.example.youshi.bean;

/**
 * 经纬度
 */
public class LocationInfo {
	private double lat;
	private double lon;

	/**
	 * Leaves both coordinates at 0.0 until the setters run.
	 */
	public LocationInfo() {
	}

	/**
	 * 经度在前，纬度在后
	 */
	public LocationInfo(double lon, double lat) {
		// Example: new LocationInfo(116.4, 39.9) stores lon 116.4 and lat 39.9.
		this.lon = lon;
		this.lat = lat;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}
}
