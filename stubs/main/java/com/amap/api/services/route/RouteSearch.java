// Stand-in for AMap search's com.amap.api.services.route.RouteSearch, a remote route planner.
// Here a driving route is the straight line between its two points: one DrivePath whose distance
// is the distance between them and whose duration assumes 40 km/h. The answer reaches the
// listener on the main looper with rCode 0.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {
	public static final int DrivingDefault = 0;

	private static final float SPEED = 40 / 3.6f; // metres a second

	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * The answer is worked out at once on the calling thread, and rCode is always 0, unlike AMap,
	 * which asks a remote service.
	 */
	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		LatLonPoint from = query.fromAndTo.from;
		LatLonPoint to = query.fromAndTo.to;
		float[] distance = new float[1];
		Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(),
				to.getLongitude(), distance);
		List<DrivePath> paths = new ArrayList<DrivePath>();
		paths.add(new DrivePath(distance[0], (long) (distance[0] / SPEED)));
		final DriveRouteResult result = new DriveRouteResult(from, to, paths);
		final OnRouteSearchListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onDriveRouteSearched(result, 0);
				}
			}
		});
	}

	public static class FromAndTo {
		private LatLonPoint from;
		private LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	/** Mode, passed-by points, avoided areas and roads do not change a straight path. */
	public static class DriveRouteQuery {
		private FromAndTo fromAndTo;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
		}
	}

	public interface OnRouteSearchListener {
		public void onBusRouteSearched(BusRouteResult result, int rCode);

		public void onDriveRouteSearched(DriveRouteResult result, int rCode);

		public void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}
}
