// Stand-in for com.js.photosdk.enhance.PhotoEnhance: saturation, brightness and contrast of a
// photo, each set from a 0..255 slider (128 leaves the photo as it is) and applied to the pixels
// through one colour matrix.
package com.js.photosdk.enhance;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

public class PhotoEnhance {
	private Bitmap mBitmap;
	private float mSaturation = 1f;
	private float mBrightness = 0f;
	private float mContrast = 1f;
	private ColorMatrix mSaturationMatrix = new ColorMatrix();
	private ColorMatrix mBrightnessMatrix = new ColorMatrix();
	private ColorMatrix mContrastMatrix = new ColorMatrix();

	public PhotoEnhance(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public void setSaturation(int progress) {
		mSaturation = progress / 128f;
	}

	public void setBrightness(int progress) {
		mBrightness = progress - 128;
	}

	public void setContrast(int progress) {
		mContrast = progress / 128f;
	}

	/**
	 * Takes the setting of the given kind (0 saturation, 1 brightness, 2 contrast) into its
	 * matrix and returns a new bitmap of the photo with all three applied.
	 */
	public Bitmap handleImage(int type) {
		switch (type) {
		case 0:
			mSaturationMatrix.setSaturation(mSaturation);
			break;
		case 1:
			mBrightnessMatrix.set(new float[] { 1, 0, 0, 0, mBrightness, 0, 1, 0, 0, mBrightness,
					0, 0, 1, 0, mBrightness, 0, 0, 0, 1, 0 });
			break;
		case 2:
			float t = 128 * (1 - mContrast);
			mContrastMatrix.set(new float[] { mContrast, 0, 0, 0, t, 0, mContrast, 0, 0, t,
					0, 0, mContrast, 0, t, 0, 0, 0, 1, 0 });
			break;
		}
		ColorMatrix all = new ColorMatrix();
		all.postConcat(mSaturationMatrix);
		all.postConcat(mBrightnessMatrix);
		all.postConcat(mContrastMatrix);
		float[] m = all.getArray();

		int w = mBitmap.getWidth();
		int h = mBitmap.getHeight();
		int[] pix = new int[w * h];
		mBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int i = 0; i < pix.length; i++) {
			int a = pix[i] >>> 24;
			int r = (pix[i] >> 16) & 0xff;
			int g = (pix[i] >> 8) & 0xff;
			int b = pix[i] & 0xff;
			int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
			int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
			int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
			pix[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pix, 0, w, 0, 0, w, h);
		return out;
	}

	private static int clamp(float v) {
		return v < 0 ? 0 : v > 255 ? 255 : (int) v;
	}
}
