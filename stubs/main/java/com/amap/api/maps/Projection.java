// Stand-in for AMap's com.amap.api.maps.Projection: turns map points into view pixels and back
// for the map's current camera.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public class Projection {
	private AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng point) {
		return map.toScreen(point);
	}

	public LatLng fromScreenLocation(Point point) {
		return map.fromScreen(point);
	}
}
