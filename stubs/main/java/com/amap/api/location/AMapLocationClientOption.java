// Stand-in for AMap location's com.amap.api.location.AMapLocationClientOption: how an
// AMapLocationClient locates.
package com.amap.api.location;

public class AMapLocationClientOption {
	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	boolean needAddress = true;
	boolean gpsFirst;

	public void setLocationMode(AMapLocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
	}

	/**
	 * Only Hight_Accuracy here; AMap's enum also has Battery_Saving and Device_Sensors.
	 */
	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
