// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor: a picture for a marker, from a
// drawable resource, a Bitmap, or a default marker (a dot of one hue).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptor {
	private int resId;
	private Bitmap bitmap;
	private float hue;

	BitmapDescriptor(int resId, Bitmap bitmap, float hue) {
		this.resId = resId;
		this.bitmap = bitmap;
		this.hue = hue;
	}

	/** Decodes the resource with the map's context the first time; a picture that cannot be
	 * decoded (or a default marker) is drawn as a dot. */
	public Bitmap getBitmap(Context context) {
		if (bitmap == null && resId != 0) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			resId = 0;
		}
		if (bitmap == null) {
			bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawCircle(12, 12, 12, paint);
			paint.setColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
			canvas.drawCircle(12, 12, 9, paint);
		}
		return bitmap;
	}
}
