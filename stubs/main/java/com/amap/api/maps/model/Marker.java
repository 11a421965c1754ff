// Stand-in for AMap's com.amap.api.maps.model.Marker: a marker on the map stand-in. It draws
// itself at its position (or at fixed screen pixels after setPositionByPixels) and, when its info
// window is shown, a box with its title and snippet above it.
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.amap.api.maps.Projection;

public class Marker {
	private static final BitmapDescriptor DEFAULT_ICON = BitmapDescriptorFactory.defaultMarker(0f);

	private MarkerOptions options;
	private LatLng position;
	private Point pixels;
	private float rotateAngle;
	private boolean infoWindowShown;
	private boolean removed;
	private Runnable redraw;
	private final Rect drawn = new Rect();

	/** redraw is run after every change (the map stand-in repaints). */
	public Marker(MarkerOptions options, Runnable redraw) {
		this.options = options;
		this.position = options.getPosition();
		this.redraw = redraw;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		this.pixels = null;
		redraw.run();
	}

	/** Pins the marker to screen pixels, whatever the camera does. */
	public void setPositionByPixels(int x, int y) {
		this.pixels = new Point(x, y);
		redraw.run();
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
		redraw.run();
	}

	public void showInfoWindow() {
		infoWindowShown = true;
		redraw.run();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		redraw.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		removed = true;
		redraw.run();
	}

	public boolean isRemoved() {
		return removed;
	}

	/** Where the picture was last drawn, in view pixels (empty before the first draw). */
	public Rect getDrawnBounds() {
		return drawn;
	}

	public void draw(Canvas canvas, Context context, Projection projection) {
		drawn.setEmpty();
		Point p = pixels != null ? pixels : position != null ? projection.toScreenLocation(position) : null;
		if (p == null) {
			return;
		}
		boolean none = options.getIcons() == null || options.getIcons().isEmpty();
		Bitmap icon = (none ? DEFAULT_ICON : options.getIcons().get(0)).getBitmap(context);
		int left = p.x - (int) (icon.getWidth() * options.getAnchorU());
		int top = p.y - (int) (icon.getHeight() * options.getAnchorV());
		drawn.set(left, top, left + icon.getWidth(), top + icon.getHeight());
		canvas.save();
		canvas.rotate(-rotateAngle, p.x, p.y);
		canvas.drawBitmap(icon, left, top, null);
		canvas.restore();
	}

	/** The default info window: title and snippet in a white box above the picture. */
	public void drawInfoWindow(Canvas canvas) {
		if (!infoWindowShown || drawn.isEmpty() || getTitle() == null) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(24);
		String snippet = getSnippet() == null ? "" : getSnippet();
		int width = (int) Math.max(paint.measureText(getTitle()), paint.measureText(snippet)) + 16;
		int height = snippet.length() > 0 ? 68 : 40;
		int left = drawn.centerX() - width / 2;
		int bottom = drawn.top - 4;
		paint.setColor(Color.WHITE);
		canvas.drawRect(left, bottom - height, left + width, bottom, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(getTitle(), left + 8, bottom - height + 30, paint);
		canvas.drawText(snippet, left + 8, bottom - height + 58, paint);
	}
}
