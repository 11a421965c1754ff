// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory: makes marker pictures.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId, null, 0f);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(0, bitmap, 0f);
	}

	/** A dot of the given hue (0-360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(0, null, hue);
	}
}
