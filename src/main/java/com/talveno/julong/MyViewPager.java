package com.talveno.julong;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's page container (id viewpager in activity_main). MainActivity uses it as a
 * plain ViewPager: pages are switched by the tabs and by swiping.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	/**
	 * Used when the view is inflated from layout XML. Both constructors only pass their arguments
	 * through.
	 */
	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
