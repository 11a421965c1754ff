// Stand-in for AMap's com.amap.api.maps.LocationSource: what feeds the map the phone's position.
// The map activates it when its location layer is enabled and takes the fixes through the
// listener it hands over.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	public void activate(OnLocationChangedListener listener);

	public void deactivate();

	public interface OnLocationChangedListener {
		public void onLocationChanged(Location location);
	}
}
