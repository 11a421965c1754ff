package com.calronor.velocityview;

import android.content.Context;
import android.util.AttributeSet;

/** Gauge of the vehicle speed (km/h) of the OBD panel, 0..180 (ThreeFragment caps it there). */
public class ChekuangcentView extends LandDashBoardView {

	public ChekuangcentView(Context context, AttributeSet attrs) {
		// Default full scale of 180, so 180 km/h is the full 240-degree sweep.
		super(context, attrs);
	}
}
