package com.calronor.velocityview;

import android.content.Context;
import android.util.AttributeSet;

import com.talveno.julong.R;

/**
 * Gauge of the vehicle speed (km/h) of the landscape live view, 0..180 (LandVideoActivity caps it
 * there). It is DashBoardView's dial, whose pointer sweeps its 240 degrees over the values
 * 0..160; the value is scaled onto that range so that the largest value is the full sweep. The
 * dial's face, which DashBoardView leaves to its background, is yibiao_dial.
 */
public class LandDashBoardView extends DashBoardView {

	/**
	 * Value at full sweep; setSpeed divides by it, so it must not be 0.
	 */
	private final int maxValue;

	public LandDashBoardView(Context context, AttributeSet attrs) {
		this(context, attrs, 180);
	}

	protected LandDashBoardView(Context context, AttributeSet attrs, int maxValue) {
		super(context, attrs);
		this.maxValue = maxValue;
		setBackgroundResource(R.drawable.yibiao_dial);
	}

	@Override
	public void setSpeed(int value) {
		// Clamped to 0..maxValue first, then multiplied before dividing so integer division loses
		// little: 90 of 180 gives 14400 / 180 = 80. Out-of-range values pin the pointer at either
		// end.
		super.setSpeed(Math.max(0, Math.min(value, maxValue)) * 160 / maxValue);
	}
}
