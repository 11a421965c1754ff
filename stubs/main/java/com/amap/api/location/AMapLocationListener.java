// Stand-in for AMap location's com.amap.api.location.AMapLocationListener: receives the fixes of
// an AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
	public void onLocationChanged(AMapLocation location);
}
