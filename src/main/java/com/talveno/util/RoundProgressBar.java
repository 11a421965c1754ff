/*
 * setProgress clamps the value to 0..MAX, stores it under the view's lock and asks for a redraw;
 * onDraw reads it under the same lock and sizes the ring, arc and text from the smaller side of
 * the view.
 */
package com.talveno.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar of the upload screen: a grey ring, a blue arc for the progress (0..100)
 * and the percentage in the middle. setProgress may be called from any thread.
 */
public class RoundProgressBar extends View {

	private static final int MAX = 100;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Out-of-range values are clamped, not rejected: -5 draws 0% and 150 draws 100%.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > MAX) {
			progress = MAX;
		}
		this.progress = progress;
		// postInvalidate rather than invalidate, since callers may be off the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		// A 120 px square gives a 10 px ring and radius 50; the stroke, centred on the radius,
		// spans 45..55 and so stays inside the 60 px half-size.
		float ringWidth = size / 12f;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2f - ringWidth;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(0xffdddddd);
		canvas.drawCircle(cx, cy, radius, paint);

		int current;
		// Read once under the lock so the arc and the text show the same value even if setProgress
		// runs meanwhile.
		synchronized (this) {
			current = progress;
		}
		paint.setColor(0xff1e90ff);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees (top) and sweeps clockwise: 25% gives 360 * 25 / 100 = 90 degrees.
		canvas.drawArc(oval, -90, 360f * current / MAX, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(size / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent centres the glyphs
		// vertically on cy instead of putting the baseline there.
		canvas.drawText(current + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
