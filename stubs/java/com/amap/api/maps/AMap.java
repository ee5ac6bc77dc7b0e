// Plain stand-in for the AMap map SDK (no map tiles or location here): the map view is a grey placeholder, and
// AMap only keeps the camera position and the markers it is given.
package com.amap.api.maps;

import java.util.ArrayList;
import java.util.List;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	private final UiSettings mUiSettings = new UiSettings();
	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private CameraPosition mCameraPosition;

	/** There is no location layer; the source is never activated. */
	public void setLocationSource(LocationSource source) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void animateCamera(CameraUpdate update) {
		mCameraPosition = update.mCameraPosition;
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		return marker;
	}

	public List<Marker> getMapScreenMarkers() {
		return mMarkers;
	}
}
