// Plain stand-in for the AMap map SDK (no map tiles or location here): the map view is a grey placeholder, and
// AMap only keeps the camera position and the markers it is given.
package com.amap.api.maps.model;

/** A marker icon; the placeholder draws no markers, so it keeps nothing. */
public class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
