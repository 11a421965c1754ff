package com.calronor.velocityview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gauge of the engine speed (rpm) of the OBD panel, 0..6000 (ThreeFragment caps it there). It is
 * DashBoardView's dial, whose pointer sweeps its 240 degrees over the values 0..160; the value is
 * scaled onto that range so that 6000 is the full sweep.
 */
public class ChekuangLeftView extends DashBoardView {

	private static final int MAX_VALUE = 6000;

	public ChekuangLeftView(Context context) {
		super(context);
	}

	public ChekuangLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChekuangLeftView(Context context, AttributeSet attrs, int defStyle) {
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
