// Plain stand-in for the AMap map SDK (no map tiles or location here): the map view is a grey placeholder, and
// AMap only keeps the camera position and the markers it is given.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
