// Stand-in for AMap's com.amap.api.maps.model.PolylineOptions: the points and colour of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.graphics.Color;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private int color = Color.BLACK;

	public PolylineOptions add(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	/** The map stand-in draws straight segments, which on its scale look the same. */
	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getColor() {
		return color;
	}
}
