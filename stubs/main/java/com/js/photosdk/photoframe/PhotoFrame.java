// Stand-in for com.js.photosdk.photoframe.PhotoFrame: lays a frame picture over a photo. Frame
// type 1 stretches the one frame drawable over the whole photo.
package com.js.photosdk.photoframe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class PhotoFrame {
	private Context mContext;
	private Bitmap mBitmap;
	private int mFrameType;
	private int mFrameRes;

	public PhotoFrame(Context context, Bitmap bitmap) {
		mContext = context;
		mBitmap = bitmap;
	}

	public void setFrameType(int type) {
		mFrameType = type;
	}

	public void setFrameResources(int resId) {
		mFrameRes = resId;
	}

	/** Returns a new bitmap: the photo with the frame drawn over it. */
	public Bitmap combineFrameRes() {
		Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (mFrameType == 1) {
			Drawable frame = mContext.getResources().getDrawable(mFrameRes);
			frame.setBounds(0, 0, out.getWidth(), out.getHeight());
			frame.draw(new Canvas(out));
		}
		return out;
	}
}
