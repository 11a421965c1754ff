package com.calronor.velocityview;

import android.content.Context;
import android.util.AttributeSet;

/** Gauge of the water temperature (°C) of the OBD panel, 0..180 (ThreeFragment caps it there). */
public class ChekuangRightView extends LandDashBoardView {

	public ChekuangRightView(Context context, AttributeSet attrs) {
		// Default full scale of 180, so 90 °C shows as 80 of 160.
		super(context, attrs);
	}
}
