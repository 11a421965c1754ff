// Stand-in for AMap's com.amap.api.maps.model.Polyline: a line on the map stand-in, drawn
// through its points projected to the screen.
package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.api.maps.Projection;

public class Polyline {
	private PolylineOptions options;
	private boolean removed;
	private Runnable redraw;

	/** redraw is run after every change (the map stand-in repaints). */
	public Polyline(PolylineOptions options, Runnable redraw) {
		this.options = options;
		this.redraw = redraw;
	}

	public void remove() {
		removed = true;
		redraw.run();
	}

	public boolean isRemoved() {
		return removed;
	}

	public void draw(Canvas canvas, Projection projection) {
		Path path = new Path();
		for (int i = 0; i < options.getPoints().size(); i++) {
			Point p = projection.toScreenLocation(options.getPoints().get(i));
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
		paint.setColor(options.getColor());
		canvas.drawPath(path, paint);
	}
}
