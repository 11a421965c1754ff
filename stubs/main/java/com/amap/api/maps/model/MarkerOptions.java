// Stand-in for AMap's com.amap.api.maps.model.MarkerOptions: how a marker looks and where it is.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {
	private LatLng position;
	private String title;
	private String snippet;
	private float anchorU = 0.5f;
	private float anchorV = 1f;
	private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** The point of the picture (0-1 across, 0-1 down) that sits on the position. */
	public MarkerOptions anchor(float u, float v) {
		this.anchorU = u;
		this.anchorV = v;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		icons = new ArrayList<BitmapDescriptor>();
		icons.add(icon);
		return this;
	}

	/** Frames of an animated marker; the map stand-in draws the first frame. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		this.icons = icons;
		return this;
	}

	/** Frame period of icons(); the map stand-in does not animate. */
	public MarkerOptions period(int period) {
		return this;
	}

	/** Markers are not dragged on the map stand-in. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	/** The map stand-in has no tilt, so flat markers look the same. */
	public MarkerOptions setFlat(boolean flat) {
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}
}
