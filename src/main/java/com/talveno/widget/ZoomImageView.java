package com.talveno.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * ImageView of the picture preview pager. The image first fits the view, centred. Two fingers
 * zoom it (from the fitted size up to four times that), a double tap zooms to twice the fitted
 * size at the tapped point or back to fitted, and one finger moves a zoomed image. The image's
 * edges never come inside the view (a smaller side stays centred). While the image is zoomed
 * and can still move the way the finger goes, the pager doesn't take the swipe; at the image's
 * edge, or unzoomed, it does, and the pages turn.
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private final RectF rect = new RectF();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private float fitScale = 1f;
	private float lastX;
	private float lastY;
	private int lastPointers;

	public ZoomImageView(Context context) {
		this(context, null);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX is what lets setImageMatrix place the image.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 0.99 lets a scale that rounding keeps just under 2x count as zoomed, so the next
				// double tap fits instead.
				if (getScale() < fitScale * DOUBLE_TAP_ZOOM * 0.99f) {
					// Factor from the current scale to twice fitted; e.g. fitted 0.5, current 0.5:
					// factor 2, scale 1.0.
					zoomBy(fitScale * DOUBLE_TAP_ZOOM / getScale(), e.getX(), e.getY());
				} else {
					fit();
				}
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		// Both detectors see every event; the one-finger pan below is skipped while a pinch is in
		// progress.
		gestureDetector.onTouchEvent(event);

		int pointers = event.getPointerCount();
		float x = 0;
		float y = 0;
		// The pan point is the pointers' average. It is reset when the count changes, so an added
		// or lifted finger doesn't make the image jump.
		for (int i = 0; i < pointers; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointers;
		y /= pointers;
		if (pointers != lastPointers) {
			lastX = x;
			lastY = y;
			lastPointers = pointers;
		}

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Holds the pager only for an already zoomed image; an unzoomed swipe turns the page.
			holdParent(isZoomed());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger means a pinch, which the pager must not take.
			holdParent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isZoomed() && !scaleDetector.isInProgress()) {
				float dx = x - lastX;
				float dy = y - lastY;
				RectF before = imageRect();
				float left = before.left;
				matrix.postTranslate(dx, dy);
				keepInside();
				setImageMatrix(matrix);
				// a one-finger swipe that can't move the image any more goes to the pager
				if (pointers == 1 && Math.abs(dx) > Math.abs(dy) && imageRect().left == left) {
					holdParent(false);
				}
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastPointers = 0;
			break;
		default:
			break;
		}
		// Always true, so this view keeps getting the gesture's later events.
		return true;
	}

	private void holdParent(boolean hold) {
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(hold);
		}
	}

	/** Scales the image so that it fits the view and centres it. */
	private void fit() {
		Drawable d = getDrawable();
		// A src set in XML reaches setImageDrawable from the super constructor, before matrix is
		// assigned, hence its null check.
		if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
				|| d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// min so that the whole image shows; e.g. 2000x1000 in a 1000x1000 view: scale 0.5, image
		// 1000x500 with 250 above and below.
		fitScale = Math.min(getWidth() / dw, getHeight() / dh);
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float px, float py) {
		float target = getScale() * factor;
		// The factor is cut so the scale stays within fitScale to four times fitScale.
		if (target > fitScale * MAX_ZOOM) {
			factor = fitScale * MAX_ZOOM / getScale();
		} else if (target < fitScale) {
			factor = fitScale / getScale();
		}
		matrix.postScale(factor, factor, px, py);
		keepInside();
		setImageMatrix(matrix);
	}

	/** Moves the image so that no gap opens at an edge; a side smaller than the view is centred. */
	private void keepInside() {
		RectF r = imageRect();
		float dx = 0;
		float dy = 0;
		// A smaller side is centred; otherwise a gap at one edge is closed by moving that edge
		// back to the view's edge.
		if (r.width() <= getWidth()) {
			dx = (getWidth() - r.width()) / 2f - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < getWidth()) {
			dx = getWidth() - r.right;
		}
		if (r.height() <= getHeight()) {
			dy = (getHeight() - r.height()) / 2f - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < getHeight()) {
			dy = getHeight() - r.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private RectF imageRect() {
		Drawable d = getDrawable();
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		// A copy, since rect is overwritten by the next call.
		return new RectF(rect);
	}

	private float getScale() {
		matrix.getValues(values);
		// MSCALE_X alone is enough: this matrix is only ever scaled equally on both axes and
		// translated.
		return values[Matrix.MSCALE_X];
	}

	private boolean isZoomed() {
		// 1.01 keeps rounding just after a fit from counting as zoomed.
		return getScale() > fitScale * 1.01f;
	}
}
