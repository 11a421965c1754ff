// Stand-in for AMap's com.amap.api.maps.overlay.DrivingRouteOverlay: shows a driving path on a
// map. The path found by the RouteSearch stand-in is the straight line from start to end, so it
// is drawn as one blue line with a green start and a red end marker.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

public class DrivingRouteOverlay {
	private AMap map;
	private LatLng start;
	private LatLng end;
	private Polyline line;
	private Marker startMarker;
	private Marker endMarker;

	/**
	 * path and context are not read, so the line always runs straight from start to end, unlike
	 * AMap, which draws the path's own steps.
	 */
	public DrivingRouteOverlay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end) {
		this.map = map;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	public void addToMap() {
		line = map.addPolyline(new PolylineOptions().add(start, end).color(Color.BLUE));
		startMarker = map.addMarker(new MarkerOptions().position(start).title("起点")
				.icon(BitmapDescriptorFactory.defaultMarker(120f)));
		endMarker = map.addMarker(new MarkerOptions().position(end).title("终点")
				.icon(BitmapDescriptorFactory.defaultMarker(0f)));
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			startMarker.remove();
			endMarker.remove();
			line = null;
		}
	}

	public void zoomToSpan() {
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds.Builder().include(start).include(end).build(), 50));
	}
}
