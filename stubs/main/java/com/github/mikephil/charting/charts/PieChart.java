// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (v2 API): a view
// that draws its PieData as a pie (or a ring when it has a hole), with the values on the slices,
// the legend at its right and the description at the bottom. Slices grow in with animateXY and
// the pie turns with a drag when rotation is enabled.
package com.github.mikephil.charting.charts;

import java.util.List;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends View {
	private PieData mData;
	private Legend mLegend = new Legend();
	private String mDescription = "Description";
	private boolean mHoleTransparent;
	private boolean mDrawHole = true;
	// Hole radius in percent of the pie's radius.
	private float mHoleRadius = 50f;
	private boolean mDrawSliceText = true;
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;
	private float mPhase = 1f;
	private float mTouchStartAngle;
	private float mTouchStartRotation;
	private RectF mPieRect = new RectF();
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(PieData data) {
		mData = data;
		invalidate();
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDescription(String description) {
		mDescription = description;
		invalidate();
	}

	public void setHoleColorTransparent(boolean transparent) {
		mHoleTransparent = transparent;
	}

	public void setHoleRadius(float percent) {
		mHoleRadius = percent;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** The chart has no centre text of its own, so there is nothing to switch. */
	public void setDrawCenterText(boolean enabled) {
	}

	public void setDrawSliceText(boolean enabled) {
		mDrawSliceText = enabled;
	}

	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/**
	 * Both durations feed a single phase that runs for the longer of the two in this stub, unlike
	 * MPAndroidChart, which animates its x and y phases separately, each over its own duration.
	 */
	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mPhase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float dp(float v) {
		return v * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mData == null) {
			return;
		}
		PieDataSet set = mData.getDataSet();
		List<Entry> entries = set.getYVals();
		List<String> labels = mData.getXVals();

		// Legend at the right: a colour box and the x label per slice.
		mTextPaint.setTextSize(dp(9f));
		float box = dp(8f);
		float legendWidth = 0;
		for (String label : labels) {
			legendWidth = Math.max(legendWidth, box + dp(mLegend.getXEntrySpace()) + mTextPaint.measureText(label));
		}
		float lineHeight = Math.max(box, mTextPaint.getTextSize()) + dp(mLegend.getYEntrySpace());
		// The legend's position is never read in this stub: the legend is always drawn at the
		// right and the pie is fitted to its left, whereas MPAndroidChart places the legend by its
		// LegendPosition.
		float legendX = getWidth() - getPaddingRight() - legendWidth;
		float legendY = (getHeight() - lineHeight * labels.size()) / 2f;
		for (int i = 0; i < labels.size(); i++) {
			float y = legendY + i * lineHeight;
			mPaint.setColor(set.getColor(i));
			canvas.drawRect(legendX, y, legendX + box, y + box, mPaint);
			mTextPaint.setColor(Color.BLACK);
			canvas.drawText(labels.get(i), legendX + box + dp(mLegend.getXEntrySpace()), y + box, mTextPaint);
		}

		// The pie in the room left of the legend.
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = legendX - dp(5f);
		float bottom = getHeight() - getPaddingBottom();
		float radius = Math.min(right - left, bottom - top) / 2f - set.getSelectionShift();
		if (radius <= 0) {
			return;
		}
		float cx = (left + right) / 2f;
		float cy = (top + bottom) / 2f;
		mPieRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		float holeRadius = mDrawHole ? radius * mHoleRadius / 100f : 0f;
		RectF holeRect = new RectF(cx - holeRadius, cy - holeRadius, cx + holeRadius, cy + holeRadius);

		float total = 0;
		for (Entry e : entries) {
			total += Math.abs(e.getVal());
		}
		float angle = mRotationAngle;
		mTextPaint.setTextSize(dp(set.getValueTextSize()));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = total == 0 ? 0 : Math.abs(e.getVal()) / total * 360f * mPhase;
			float space = Math.min(set.getSliceSpace(), sweep);
			float start = angle + space / 2f;
			float drawn = sweep - space;
			if (drawn > 0) {
				Path path = new Path();
				if (holeRadius > 0) {
					path.arcTo(mPieRect, start, drawn);
					path.arcTo(holeRect, start + drawn, -drawn);
				} else {
					path.moveTo(cx, cy);
					path.arcTo(mPieRect, start, drawn);
				}
				path.close();
				mPaint.setColor(set.getColor(e.getXIndex()));
				canvas.drawPath(path, mPaint);

				double mid = Math.toRadians(angle + sweep / 2f);
				float r = (radius + holeRadius) / 2f;
				float tx = cx + (float) (r * Math.cos(mid));
				float ty = cy + (float) (r * Math.sin(mid));
				mTextPaint.setColor(Color.WHITE);
				canvas.drawText(String.format("%.1f", e.getVal()), tx, ty, mTextPaint);
				if (mDrawSliceText && e.getXIndex() < labels.size()) {
					canvas.drawText(labels.get(e.getXIndex()), tx, ty + mTextPaint.getTextSize(), mTextPaint);
				}
			}
			angle += sweep;
		}
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		if (holeRadius > 0 && !mHoleTransparent) {
			mPaint.setColor(Color.WHITE);
			canvas.drawCircle(cx, cy, holeRadius, mPaint);
		}

		if (mDescription != null && mDescription.length() > 0) {
			mTextPaint.setTextSize(dp(9f));
			mTextPaint.setColor(Color.BLACK);
			mTextPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(5f), bottom - dp(5f), mTextPaint);
			mTextPaint.setTextAlign(Paint.Align.LEFT);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mRotationEnabled || mData == null) {
			return super.onTouchEvent(event);
		}
		// A drag only turns the pie here and a tap does not highlight the touched slice, unlike
		// MPAndroidChart, which highlights a slice on tap by default.
		float angle = (float) Math.toDegrees(Math.atan2(event.getY() - mPieRect.centerY(), event.getX() - mPieRect.centerX()));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartAngle = angle;
			mTouchStartRotation = mRotationAngle;
			break;
		case MotionEvent.ACTION_MOVE:
			setRotationAngle(mTouchStartRotation + angle - mTouchStartAngle);
			break;
		}
		return true;
	}
}
