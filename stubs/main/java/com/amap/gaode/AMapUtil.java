// Stand-in for the AMap demo helper com.amap.gaode.AMapUtil: converts between the map's and the
// search's point types.
package com.amap.gaode;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class AMapUtil {

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	public static LatLonPoint convertToLatLonPoint(LatLng point) {
		return new LatLonPoint(point.latitude, point.longitude);
	}
}
