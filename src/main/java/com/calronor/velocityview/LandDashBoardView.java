package com.calronor.velocityview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gauge of the vehicle speed (km/h) of the landscape live view, 0..180 (LandVideoActivity caps it
 * there). It is DashBoardView's dial, whose pointer sweeps its 240 degrees over the values
 * 0..160; the value is scaled onto that range so that 180 is the full sweep.
 */
public class LandDashBoardView extends DashBoardView {

	private static final int MAX_VALUE = 180;

	public LandDashBoardView(Context context) {
		super(context);
	}

	public LandDashBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LandDashBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setSpeed(int value) {
		if (value < 0) {
			value = 0;
		}
		if (value > MAX_VALUE) {
			value = MAX_VALUE;
		}
		super.setSpeed(value * 160 / MAX_VALUE);
	}
}
