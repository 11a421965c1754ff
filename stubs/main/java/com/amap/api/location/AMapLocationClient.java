// Stand-in for AMap location's com.amap.api.location.AMapLocationClient, the phone's locating
// device. Here the device stands at one place: latitude and longitude from the system
// properties "amap.lat" and "amap.lng" (default 22.543097, 114.017866, Futian, Shenzhen) and the
// address from "amap.address". After startLocation() it reports that fix once to its listener,
// on the main looper, as a GPS fix with error code 0.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onLocationChanged(fix());
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/**
	 * Posts one fix; the real client keeps locating at the option's interval unless set to locate
	 * once.
	 */
	public void startLocation() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		handler.removeCallbacks(report);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation fix() {
		AMapLocation location = new AMapLocation(LocationManager.GPS_PROVIDER);
		location.setLatitude(Double.parseDouble(System.getProperty("amap.lat", "22.543097")));
		location.setLongitude(Double.parseDouble(System.getProperty("amap.lng", "114.017866")));
		location.setAccuracy(10f);
		location.setTime(System.currentTimeMillis());
		location.locationType = AMapLocation.LOCATION_TYPE_GPS;
		if (option.needAddress) {
			location.address = System.getProperty("amap.address", "广东省深圳市福田区深南大道");
		}
		return location;
	}
}
