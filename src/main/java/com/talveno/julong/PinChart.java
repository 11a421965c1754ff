/*
 * Draws a pie chart with a colour legend when the status field is 0, and otherwise draws one
 * status string near the top of the view. Callers supply two parallel arrays through the setters:
 * one gives each slice's angle in degrees, and the other gives the integer shown before "M" in its
 * legend line. onDraw grows each slice by one degree per frame and calls invalidate on itself at
 * the end of every pass, so the view keeps redrawing and picks up setter changes on the next
 * frame.
 */
package com.talveno.julong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;

public class PinChart extends View {

	/**
	 * Chooses what onDraw paints: 0 draws the chart, and 1, 2, 3 and -1 each draw a fixed string.
	 * Any other value draws the chaxunshibai string. The starting value of -1 shows the
	 * SDduquzhong string until setOK is called.
	 */
	private int OK = -1;
	/**
	 * Current drawn sweep of each slice in degrees, kept between frames. Its ten entries cap
	 * humidity2 at ten elements.
	 */
	float[] mSweep = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private final float SWEEP_INC = 1;
	private Paint[] mPaints;
	/**
	 * Integer shown before "M" in each legend line. onDraw sizes mPaints from this array, so it
	 * needs at least as many entries as humidity2.
	 */
	public int[] humidity = new int[5];
	/**
	 * Target angle of each slice in degrees, also the value the legend turns into a percentage.
	 */
	public float[] humidity2 = {0, 0, 0, 0, 0};
	private Paint mTextPaint;
	private RectF mBigOval;
	private Context mcontext;
	Canvas mCanvas;

	public PinChart(Context context) {
		super(context);
		mcontext = context;
	}

	public PinChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public float[] getHumidity2() {
		return humidity2;
	}

	/**
	 * Keeps the caller's array itself, so later writes into it by the caller change the next
	 * frame.
	 */
	public void setHumidity2(float[] humidity2) {
		this.humidity2 = humidity2;
	}

	public int[] getHumidity() {
		return humidity;
	}

	public void setHumidity(int[] humidity) {
		this.humidity = humidity;
	}

	public int isOK() {
		return OK;
	}

	public void setOK(int oK) {
		OK = oK;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		if (OK == 0) {
			// Paints are rebuilt on every chart frame, with one fixed colour for each of the first
			// five indexes; entries past index 4 get a default Paint.
			mPaints = new Paint[humidity.length];
			for (int i = 0; i < humidity.length; i++) {
				mPaints[i] = new Paint();
				mPaints[i].setAntiAlias(true);
				mPaints[i].setStyle(Paint.Style.FILL);
				if (i == 0) {
					mPaints[i].setColor(Color.rgb(139, 199, 209));
				}
				if (i == 1) {
					mPaints[i].setColor(Color.rgb(212, 233, 228));
				}
				if (i == 2) {
					mPaints[i].setColor(Color.rgb(241, 230, 184));
				}
				if (i == 3) {
					mPaints[i].setColor(Color.rgb(238, 214, 78));
				}
				if (i == 4) {
					mPaints[i].setColor(Color.rgb(212, 189, 83));
				}

			}
			// One oval is shared by every slice, so slices are wedges of the same circle.
			mBigOval = new RectF(getResources().getDimension(
					R.dimen.DIMEN_50PX),
					getResources().getDimension(R.dimen.DIMEN_20PX), getResources()
							.getDimension(R.dimen.DIMEN_650PX),
					getResources().getDimension(
							R.dimen.DIMEN_620PX));

			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.GRAY);
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.DIMEN_40PX));
			DecimalFormat df = new DecimalFormat("0.00");
			// drawArc measures angles clockwise from the positive x axis, so the first slice
			// starts at 3 o'clock.
			float currentAngle = 0;
			for (int i = 0; i < humidity2.length; i++) {
				// Draws the slice at its current partial sweep, starting where the previous
				// slice's target ended.
				canvas.drawArc(mBigOval, currentAngle, mSweep[i], true,
						mPaints[i]);
				// Advances by the target angle, not the current sweep, so each slice grows from
				// its final start position. For example, targets 90 and 180 start at 0 and 90.
				currentAngle += humidity2[i];
				// grow each slice a little per frame until it reaches its angle
				if (mSweep[i] < humidity2[i]) {
					// A target that is not a whole number ends just above itself. A target of 90.5
					// stops at a sweep of 91.
					mSweep[i] += SWEEP_INC;
				}

				// Legend rows for indexes 0 to 4 share the same x range and move down 50 dimension
				// units per row. Each text baseline sits 6 units above the bottom of its swatch.
				if (i == 0) {
					canvas.drawRect(
							new RectF(getResources().getDimension(
									R.dimen.DIMEN_656PX),
									getResources().getDimension(
											R.dimen.DIMEN_470PX),
									getResources().getDimension(
											R.dimen.DIMEN_670PX),
									getResources().getDimension(
											R.dimen.DIMEN_510PX)), mPaints[i]);
					// Builds the label from the string resource, the humidity value, "M", a comma,
					// the shiyonglv string and the share of 360 degrees. A slice of 90 degrees
					// gives 25.00%.
					canvas.drawText(mcontext.getString(R.string.shengyu)
							+ humidity[i] + "M" + ","
							+ mcontext.getString(R.string.shiyonglv)
							+ df.format(((humidity2[i]) / 360) * 100) + "%",
							getResources().getDimension(R.dimen.DIMEN_680PX),
							getResources().getDimension(R.dimen.DIMEN_504PX),
							mTextPaint); // 显示绘制文字
				}
				if (i == 1) {
					canvas.drawRect(
							new RectF(getResources().getDimension(
									R.dimen.DIMEN_656PX),
									getResources().getDimension(
											R.dimen.DIMEN_520PX),
									getResources().getDimension(
											R.dimen.DIMEN_670PX),
									getResources().getDimension(
											R.dimen.DIMEN_560PX)), mPaints[i]);
					canvas.drawText(mcontext
							.getString(R.string.changguishiping)
							+ humidity[i]
							+ "M"
							+ ","
							+ mcontext.getString(R.string.shiyonglv)
							+ df.format(((humidity2[i]) / 360) * 100) + "%",
							getResources().getDimension(R.dimen.DIMEN_680PX),
							getResources().getDimension(R.dimen.DIMEN_554PX),
							mTextPaint); // 显示绘制文字
				}
				if (i == 2) {
					canvas.drawRect(
							new RectF(getResources().getDimension(
									R.dimen.DIMEN_656PX),
									getResources().getDimension(
											R.dimen.DIMEN_570PX),
									getResources().getDimension(
											R.dimen.DIMEN_670PX),
									getResources().getDimension(
											R.dimen.DIMEN_610PX)), mPaints[i]);
					canvas.drawText(mcontext
							.getString(R.string.jingcaishiping)
							+ humidity[i]
							+ "M"
							+ ","
							+ mcontext.getString(R.string.shiyonglv)
							+ df.format(((humidity2[i]) / 360) * 100) + "%",
							getResources().getDimension(R.dimen.DIMEN_680PX),
							getResources().getDimension(R.dimen.DIMEN_604PX),
							mTextPaint); // 显示绘制文字
				}
				if (i == 3) {
					canvas.drawRect(
							new RectF(getResources().getDimension(
									R.dimen.DIMEN_656PX),
									getResources().getDimension(
											R.dimen.DIMEN_620PX),
									getResources().getDimension(
											R.dimen.DIMEN_670PX),
									getResources().getDimension(
											R.dimen.DIMEN_660PX)), mPaints[i]);
					canvas.drawText(mcontext
							.getString(R.string.baojingshiping)
							+ humidity[i]
							+ "M"
							+ ","
							+ mcontext.getString(R.string.shiyonglv)
							+ df.format(((humidity2[i]) / 360) * 100) + "%",
							getResources().getDimension(R.dimen.DIMEN_680PX),
							getResources().getDimension(R.dimen.DIMEN_654PX),
							mTextPaint); // 显示绘制文字
				}
				if (i == 4) {
					canvas.drawRect(
							new RectF(getResources().getDimension(
									R.dimen.DIMEN_656PX),
									getResources().getDimension(
											R.dimen.DIMEN_670PX),
									getResources().getDimension(
											R.dimen.DIMEN_670PX),
									getResources().getDimension(
											R.dimen.DIMEN_710PX)), mPaints[i]);
					canvas.drawText(mcontext.getString(R.string.jingcaizhaopian)
							+ humidity[i] + "M" + ","
							+ mcontext.getString(R.string.shiyonglv)
							+ df.format(((humidity2[i]) / 360) * 100) + "%",
							getResources().getDimension(R.dimen.DIMEN_680PX),
							getResources().getDimension(R.dimen.DIMEN_704PX),
							mTextPaint); // 显示绘制文字
				}
			}

		} else if (OK == -1) {
			// The status branches draw at fixed pixel coordinates and size, not at dimension
			// resources.
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextSize(30);
			canvas.drawText(mcontext.getString(R.string.SDduquzhong), 480,
					160, mTextPaint); // 显示绘制文字
		} else if (OK == 1) {
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextSize(30);
			canvas.drawText(mcontext.getString(R.string.qinganzhuangSDCard),
					480, 160, mTextPaint); // 显示绘制文字
		} else if (OK == 2) {
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextSize(30);
			canvas.drawText(mcontext.getString(R.string.SDCardyichang), 480,
					160, mTextPaint); // 显示绘制文字
		} else if (OK == 3) {
			// Status 3 shows the same string as status -1.
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextSize(30);
			canvas.drawText(mcontext.getString(R.string.SDduquzhong), 480, 160,
					mTextPaint); // 显示绘制文字
		} else {
			// Reached for any status other than -1, 0, 1, 2 or 3.
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setColor(Color.GRAY);
			mTextPaint.setTextSize(30);
			canvas.drawText(mcontext.getString(R.string.chaxunshibai), 480, 160,
					mTextPaint); // 显示绘制文字
		}

		// keep redrawing so the sweep animation advances
		this.invalidate();
	}
}
