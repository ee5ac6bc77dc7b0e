// Plain stand-in for the AMap map SDK (no map tiles or location here): the map view is a grey placeholder, and
// AMap only keeps the camera position and the markers it is given.
package com.amap.api.maps;

/** The placeholder has no gestures or controls to switch. */
public class UiSettings {
	public void setRotateGesturesEnabled(boolean enabled) {
	}

	public void setTiltGesturesEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
