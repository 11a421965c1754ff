package com.calronor.velocityview;

import android.content.Context;
import android.util.AttributeSet;

/** Gauge of the engine speed (rpm) of the OBD panel, 0..6000 (ThreeFragment caps it there). */
public class ChekuangLeftView extends LandDashBoardView {

	public ChekuangLeftView(Context context, AttributeSet attrs) {
		// Full scale 6000, so 6000 rpm is the full sweep and 3000 rpm shows as 80 of 160.
		super(context, attrs, 6000);
	}
}
