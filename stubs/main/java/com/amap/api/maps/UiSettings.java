// Stand-in for AMap's com.amap.api.maps.UiSettings: which controls and gestures the map offers.
// The map stand-in draws no controls and takes no gestures but taps on markers, so these are
// only kept.
package com.amap.api.maps;

public class UiSettings {
	private boolean compassEnabled;
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;
	private boolean zoomGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean tiltGesturesEnabled = true;

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setTiltGesturesEnabled(boolean enabled) {
		tiltGesturesEnabled = enabled;
	}
}
