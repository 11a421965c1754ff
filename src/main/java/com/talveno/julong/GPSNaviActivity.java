/*
 * Sets up an AMap map screen and, if the shared DCamAPI object holds both coordinates, asks for a
 * driving route between them in the background; otherwise it shows a toast. The answer comes back
 * through onDriveRouteSearched, which draws the first path found and writes its distance and time
 * into navi_info. The MapView gets each activity lifecycle call passed on to it.
 */
package com.talveno.julong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.p2p.DCamAPI;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

/**
 * Navigation from the phone's position (DCamAPI.mLatLng) to the chosen place
 * (DCamAPI.mLatLng_Navi): the driving route is drawn on the map with its length and time.
 * isNaviIngd is true while the screen runs.
 */
public class GPSNaviActivity extends Activity implements RouteSearch.OnRouteSearchListener {
	/**
	 * Static, so it is shared by all instances; it is set in onCreate and onResume and cleared
	 * only in onDestroy, so it stays true while the screen is paused.
	 */
	public static boolean isNaviIngd = false;

	private String TAG = "nlf_GPSNaviActivity";
	private DCamAPI mDCamAPI;
	private ImageView back;
	private TextView navi_info;
	private MapView mapView;
	private AMap aMap;
	private RouteSearch routeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNaviIngd = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gpsnaviactivity);
		back = (ImageView) findViewById(R.id.btn1);
		navi_info = (TextView) findViewById(R.id.navi_info);
		mapView = (MapView) findViewById(R.id.navi_map);
		// The MapView must receive onCreate before getMap is used, and it needs the later
		// lifecycle calls passed on below.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getInstance is called before getmDCamAPI, and its return value is not kept.
		DateReciveThread.getInstance(this);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		// If either point is null, routeSearch is never created and no route callback will arrive.
		if (mDCamAPI.mLatLng != null && mDCamAPI.mLatLng_Navi != null) {
			LatLonPoint startPoint = new LatLonPoint(mDCamAPI.mLatLng.getLatitude(),
					mDCamAPI.mLatLng.getLongitude());
			LatLonPoint endPoint = new LatLonPoint(mDCamAPI.mLatLng_Navi.getLatitude(),
					mDCamAPI.mLatLng_Navi.getLongitude());
			routeSearch = new RouteSearch(this);
			routeSearch.setRouteSearchListener(this);
			RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
			// Default driving mode, with no points to pass through, no areas to avoid and an empty
			// road to avoid.
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
					RouteSearch.DrivingDefault, null, null, "");
			// Asynchronous: the result reaches onDriveRouteSearched through the listener set
			// above.
			routeSearch.calculateDriveRouteAsyn(query);
		} else {
			Toast.makeText(this, R.string.meiyoudingwei, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isNaviIngd = true;
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared here and nowhere else in this class.
		isNaviIngd = false;
		mapView.onDestroy();
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		LogUtils.e(TAG, "onDriveRouteSearched:" + rCode);
		// Only code 0 with at least one path counts as success; a null result or an empty path
		// list goes to the toast.
		if (rCode == 0 && result != null && result.getPaths() != null
				&& result.getPaths().size() > 0) {
			DrivePath drivePath = result.getPaths().get(0);
			// Clears earlier drawings so that a repeat result does not stack routes.
			aMap.clear();
			DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap,
					drivePath, result.getStartPos(), result.getTargetPos());
			drivingRouteOverlay.removeFromMap();
			drivingRouteOverlay.addToMap();
			drivingRouteOverlay.zoomToSpan();
			// Metres become kilometres as a float, and seconds are rounded up to whole minutes,
			// e.g. 12500 m and 601 s give 12.5 and (601+59)/60 = 11, while 600 s gives 10.
			navi_info.setText(getString(R.string.quancheng, drivePath.getDistance() / 1000f,
					(int) ((drivePath.getDuration() + 59) / 60)));
		} else {
			Toast.makeText(this, R.string.chaxunshibai, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only driving queries are sent, so the bus and walk callbacks do nothing.
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}
}
