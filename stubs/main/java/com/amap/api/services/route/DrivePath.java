// Stand-in for AMap search's com.amap.api.services.route.DrivePath: one driving path, here the
// straight line between the two points of the query.
package com.amap.api.services.route;

public class DrivePath {
	private float distance;
	private long duration;

	DrivePath(float distance, long duration) {
		this.distance = distance;
		this.duration = duration;
	}

	/** Metres. */
	public float getDistance() {
		return distance;
	}

	/** Seconds. */
	public long getDuration() {
		return duration;
	}
}
