// Stand-in for the AMap demo helper com.amap.gaode.Constants: fixed places.
package com.amap.gaode;

import com.amap.api.maps.model.LatLng;

public class Constants {
	public static final LatLng XIAN = new LatLng(34.341568, 108.940174); // 西安市
}
