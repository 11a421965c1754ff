// Stand-in for AMap location's com.amap.api.location.AMapLocation: one fix, an android Location
// with an error code (0 = usable), its type and, when asked for, its address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public static final int LOCATION_TYPE_GPS = 1;

	int errorCode;
	String errorInfo = "success";
	int locationType;
	String address = "";

	AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public int getLocationType() {
		return locationType;
	}

	public String getAddress() {
		return address;
	}
}
