package com.talveno.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress of an album grid cell (id crpv in media_gridview_item). The album only looks it
 * up and never sets a progress, so the view draws the ring's empty track: a pale circle of a
 * tenth of its size in width.
 */
public class ColorfulRingProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorfulRingProgressView(Context context) {
		super(context);
	}

	public ColorfulRingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorfulRingProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float stroke = size / 10f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		// Alpha 0x66 makes the track a translucent white.
		paint.setColor(0x66ffffff);
		// Radius minus half the stroke puts the ring's outer edge on the view's edge; e.g. 100 px:
		// stroke 10, radius 45.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f - stroke / 2f, paint);
	}
}
