// Stand-in for AMap's com.amap.api.maps.model.MyLocationStyle: how the map draws the phone's own
// position (an icon inside an accuracy circle).
package com.amap.api.maps.model;

import android.graphics.Color;

public class MyLocationStyle {
	private BitmapDescriptor myLocationIcon = BitmapDescriptorFactory.defaultMarker(210f);
	private int strokeColor = Color.argb(180, 3, 145, 255);
	private int radiusFillColor = Color.argb(10, 0, 0, 180);
	private float strokeWidth = 1f;

	public MyLocationStyle myLocationIcon(BitmapDescriptor myLocationIcon) {
		this.myLocationIcon = myLocationIcon;
		return this;
	}

	public MyLocationStyle strokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		return this;
	}

	public MyLocationStyle radiusFillColor(int radiusFillColor) {
		this.radiusFillColor = radiusFillColor;
		return this;
	}

	public MyLocationStyle strokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		return this;
	}

	public BitmapDescriptor getMyLocationIcon() {
		return myLocationIcon;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public int getRadiusFillColor() {
		return radiusFillColor;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}
}
