package com.talveno.widget.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Thumbnail of an album grid cell (id photo_gridview2). The album sets its maximum size and
 * loads it with Universal Image Loader like any ImageView.
 */
public class MyImageView extends ImageView {

	/**
	 * Behaves as a plain ImageView; each constructor only passes on to super.
	 */
	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
