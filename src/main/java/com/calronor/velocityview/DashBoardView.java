/*
 * Draws a speedometer-style dial: a tapered red needle that swings over 240 degrees from
 * lower-left to lower-right, and a stack of rings at the hub, all sized from the smaller of the
 * view's width and height. setSpeed maps a speed value piecewise-linearly onto a target needle
 * angle. Each onDraw draws the needle at its current angle, then bufferChange steps that angle and
 * the separate progress value toward their targets. While either differs from its target,
 * postInvalidate schedules another frame, so the redraws form an animation. All drawing uses a
 * canvas whose origin has been moved to the dial center.
 */
package com.calronor.velocityview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DashBoardView extends View {
	// 背景图宽度
	private static final int BGPIC_WIDTH = 302;

	/**
	 * Reset at the start of each onDraw to min(width, height); sizes are this value times a
	 * reference measure divided by BGPIC_WIDTH, so the dial scales as a square.
	 */
	private int view_width = 0;

	private static final int Text_COLOR = 0xffeda64b;

	private static final int ARC_COLOR = 0xffb5de84;
	private static final int SCALE_COLOR = 0xffc9d2db;
	private static final int POINTER_COLOR1 = 0xffae0303;
	private static final int POINTER_COLOR2 = 0xffde0202;

	// 圆弧及刻度宽度
	private int mProgressArcWidth = 4;
	private int mScaleWidth2 = 2;
	private int mScaleWidth3 = 3;

	int progressStartAngle = 150;// 起始调整为：150
	int progressSweepAngle = 240;// 2/3的圆弧角度
	int progressMaxAngle = 240;// 2/3的圆弧角度
	float scaleProAngle = 6.3f;// 每个刻度的角度
	/**
	 * Canvas rotation is clockwise, so -120 turns the upward-drawn needle to lower-left, and
	 * adding pointerSweepAngle from 0 to 240 carries it over the top to lower-right.
	 */
	int pointerStartAngle = -120;// 指针默认位于左下：-120
	/**
	 * Current needle offset from pointerStartAngle; toPointerSweepAngle is the target that
	 * setSpeed computes, and bufferChange moves this value one step toward it per frame.
	 */
	int pointerSweepAngle = 0;
	int toPointerSweepAngle = 0;
	private String speedNumber = "0";
	private String speedLevel = "K";

	// 中间色盘
	private static final int[] CENTER_COLORS = { 0xffababab, 0xfffcfcfc,
			0xffbbbbbb, 0xfffafafa, 0xffbbbbbb, 0xfffefefe, 0xffcccccc,
			0xfffafafa, 0xffababab };

	// 指针
	private int mPointerLength1 = 120;
	private int mPointerLength2 = 80;
	private int mPointerWidth1 = 6;
	private int mPointerWidth2 = 2;

	private Paint mScalePaint;
	private Paint mArcPaint;
	private Paint mPointerPaint;
	private Paint mCenterPaint;
	private Paint mCenterShadowPaint;

	// 控制值
	private static final int PROGRESS_INC = 1;
	private static final int SWEEPANGLE_INC = 1;

	/**
	 * progress is the animated value and toProgress its target, kept in 0..100 by setProgress.
	 */
	private int progress;
	private int toProgress;
	/**
	 * Capped at 100*1024*1024 by setSpeed; calcSpeedNumber divides it by 1024 or 1024*1024 to show
	 * it in K or M.
	 */
	private int speed;

	public DashBoardView(Context context) {
		super(context);
		init(context);
	}

	public DashBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DashBoardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("NewApi")
	private void init(Context context) {
		// Software layer so the BlurMaskFilter set on the paints below is applied, since
		// hardware-accelerated drawing does not support mask filters on many API levels.
		if (Build.VERSION.SDK_INT >= 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		BlurMaskFilter mBlur = new BlurMaskFilter(1, BlurMaskFilter.Blur.INNER);
		BlurMaskFilter mPointerBlur = new BlurMaskFilter(1,
				BlurMaskFilter.Blur.SOLID);

		BlurMaskFilter mCenterBlur = new BlurMaskFilter(2,
				BlurMaskFilter.Blur.SOLID);
		// 刻度
		mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mScalePaint.setStyle(Paint.Style.STROKE);
		mScalePaint.setColor(Color.LTGRAY);
		// 圆弧
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setColor(ARC_COLOR);
		// 指针
		mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointerPaint.setStyle(Style.FILL_AND_STROKE);
		mPointerPaint.setMaskFilter(mPointerBlur);
		// 外层圆
		mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setStyle(Paint.Style.FILL);
		// Gradient centered at (0,0), which after the translate in onDraw is the dial center.
		Shader mShader = new SweepGradient(0, 0, CENTER_COLORS, null);
		mCenterPaint.setShader(mShader);
		mCenterPaint.setMaskFilter(mCenterBlur);
		// 内层阴影
		mCenterShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCenterShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCenterShadowPaint.setColor(0x55000000);
		mCenterShadowPaint.setMaskFilter(new BlurMaskFilter(1,
				BlurMaskFilter.Blur.NORMAL));

	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		view_width = getWidth();
		if (getHeight() < getWidth()) {
			view_width = getHeight();
		}

		// Moves the origin to the view center, nudged up by 4/302 of view_width; with view_width
		// 604 the shift is 8 pixels.
		canvas.translate(getWidth() / 2, getHeight() / 2 - view_width * 4
				/ BGPIC_WIDTH);
		RectF arcRectF = new RectF(view_width * -129 / BGPIC_WIDTH, view_width
				* -129 / BGPIC_WIDTH, view_width * 129 / BGPIC_WIDTH, view_width
				* 129 / BGPIC_WIDTH);
		RectF centerShadowOval = new RectF(view_width * -19 / BGPIC_WIDTH,
				view_width * -19 / BGPIC_WIDTH, view_width * 19 / BGPIC_WIDTH,
				view_width * 19 / BGPIC_WIDTH);
		RectF centerOval = new RectF(view_width * -20 / BGPIC_WIDTH, view_width
				* -20 / BGPIC_WIDTH, view_width * 20 / BGPIC_WIDTH, view_width
				* 20 / BGPIC_WIDTH);

		// Integer math multiplies before dividing to keep precision: view_width 604 gives
		// 7*604/302 = 14 for the arc and 3*604/302 = 6 for the thinner scale stroke.
		mProgressArcWidth = view_width * 7 / BGPIC_WIDTH;
		mScaleWidth2 = view_width * 3 / BGPIC_WIDTH;
		mScaleWidth3 = view_width * 5 / BGPIC_WIDTH;
		// The scaled width is discarded; a stroke width of 0 makes Android draw one-pixel
		// hairlines.
		mProgressArcWidth = 0;// 不画圆弧
		mScalePaint.setStrokeWidth(mProgressArcWidth);
		mArcPaint.setStrokeWidth(mProgressArcWidth);

		mPointerLength1 = view_width * 110 / BGPIC_WIDTH;
		mPointerLength2 = view_width * 45 / BGPIC_WIDTH;

		progressSweepAngle = progress * 240 / 100;// 从真实数据获取
		// Replaces the progress-based angle, so progressSweepAngle follows the animated needle
		// angle.
		progressSweepAngle = pointerSweepAngle;// 从真实数据获取

		super.onDraw(canvas);

		// 画刻度
		scaleDraw(canvas);
		// 画指针
		pointerDraw(canvas);

		// 绘制数字
		calcSpeedNumber();
		speedNumberDraw(canvas);

		// Hub drawn as four layers, each painted over the last: a white dot of radius 3/302, a red
		// ring at 6/302, a white ring at 12/302 and a blue ring at 16/302 of view_width.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(4);
		RectF centerShadow = new RectF(view_width * -3 / BGPIC_WIDTH, view_width
				* -3 / BGPIC_WIDTH, view_width * 3 / BGPIC_WIDTH, view_width
				* 3 / BGPIC_WIDTH);
		canvas.drawOval(centerShadow, paint);

		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.RED);
		// Stroke widths here are fixed pixels while the radii scale, so the ring thickness does
		// not change with view size.
		paint.setStrokeWidth(12); // 设置环的宽度
		RectF oval = new RectF(view_width * -6 / BGPIC_WIDTH, view_width * -6
				/ BGPIC_WIDTH, view_width * 6 / BGPIC_WIDTH, view_width * 6
				/ BGPIC_WIDTH);
		canvas.drawOval(oval, paint);

		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(13); // 设置环的宽度
		RectF oval4 = new RectF(view_width * -12 / BGPIC_WIDTH, view_width
				* -12 / BGPIC_WIDTH, view_width * 12 / BGPIC_WIDTH, view_width
				* 12 / BGPIC_WIDTH);
		canvas.drawOval(oval4, paint);

		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(4); // 设置环的宽度
		RectF oval2 = new RectF(view_width * -16 / BGPIC_WIDTH, view_width
				* -16 / BGPIC_WIDTH, view_width * 16 / BGPIC_WIDTH, view_width
				* 16 / BGPIC_WIDTH);
		canvas.drawOval(oval2, paint);

		// 缓慢增长到目的值
		bufferChange();

		canvas.save();

		canvas.rotate(pointerStartAngle);
		Log.e("", "progressSweepAngle:::::" + progressSweepAngle);
		int dd = (int) (progressSweepAngle / 6.0);
		for (int i = 0; i < dd; i++) {
			canvas.rotate(scaleProAngle);
		}
		mArcPaint.setStrokeWidth(mProgressArcWidth);
		canvas.restore();

	}

	private void fixedTextDraw(Canvas canvas) {

	}

	// 绘制刻度
	private void scaleDraw(Canvas canvas) {
		// save/restore keeps this method's rotations from affecting pointerDraw and the hub
		// drawing that follow.
		canvas.save();

		canvas.rotate(pointerStartAngle);
		Log.e("", "progressSweepAngle:::::" + progressSweepAngle + ":"
				+ mScaleWidth3 + ":" + view_width + ":" + BGPIC_WIDTH + ":"
				+ mProgressArcWidth);
		int dd = 40;
		for (int i = 0; i < dd; i++) {
			canvas.rotate(scaleProAngle);
		}
		mScalePaint.setStrokeWidth(mProgressArcWidth);
		canvas.restore();

	}

	// 计算速度数字
	private void calcSpeedNumber() {
		// Above 1048576 the value is shown in M, otherwise in K; for example speed 1536 gives 1.5,
		// and "1.5"+"00000" cut to five characters gives "1.500".
		if (speed > 1024 * 1024) {
			double templ = (double) speed / (1024.00d * 1024.00d);
			speedNumber = templ + "";
			// Padding with five zeros makes the string at least five characters for any plain
			// decimal, so the substring keeps a fixed width such as "2.000".
			speedNumber = speedNumber + "00000";
			if (speedNumber.length() >= 5) {
				speedNumber = speedNumber.substring(0, 5);
			}
			speedLevel = MB_S;
		} else {
			double templ = ((double) speed / 1024.00d);
			speedNumber = templ + "";
			speedNumber = speedNumber + "00000";
			if (speedNumber.length() >= 5) {
				speedNumber = speedNumber.substring(0, 5);
			}
			speedLevel = KB_S;

		}

	}

	// 绘制速度
	private void speedNumberDraw(Canvas canvas) {

	}

	/**
	 * Runs after the needle is drawn, so a frame shows the current angle and the step takes effect
	 * on the next frame; postInvalidate keeps frames coming until both values match their targets.
	 */
	private void bufferChange() {

		if (progress != toProgress) {
			if (progress < toProgress) {
				progress += PROGRESS_INC;
				if (progress > toProgress) {
					progress = toProgress;
				}
			} else {
				// Decreases are not animated: progress drops straight to its target.
				progress = toProgress;
			}
			postInvalidate();
		}

		if (pointerSweepAngle != toPointerSweepAngle) {
			if (pointerSweepAngle < toPointerSweepAngle) {
				int sumdf = toPointerSweepAngle - pointerSweepAngle;
				// Large gaps close by a fifth per frame and small ones by 1: from 0 toward 100 the
				// angle goes 20, 36, 48, and so on until the gap is 8 or less, then steps by 1.
				if (sumdf > 8) {
					pointerSweepAngle += sumdf / 5;
				} else {
					pointerSweepAngle += SWEEPANGLE_INC;
				}
				if (pointerSweepAngle > toPointerSweepAngle) {
					pointerSweepAngle = toPointerSweepAngle;
				}
			}
			if (pointerSweepAngle > toPointerSweepAngle) {
				int sumdf = pointerSweepAngle - toPointerSweepAngle;
				if (sumdf > 8) {
					// Moving down, the gap closes by a sixth per frame, so the needle falls back a
					// little more slowly than it rises.
					pointerSweepAngle -= sumdf / 6;
				} else {
					pointerSweepAngle -= SWEEPANGLE_INC;
				}
				if (pointerSweepAngle < toPointerSweepAngle) {
					pointerSweepAngle = toPointerSweepAngle;
				}
			}
			postInvalidate();
		}
	}

	/**
	 * Two mirrored quadrilaterals form the needle, pointing up (negative y), 12 pixels wide at the
	 * hub and 4 at the tip; widths are fixed pixels while mPointerLength1 scales with view_width.
	 */
	private void pointerDraw(Canvas canvas) {
		Path pathPointer1 = new Path();
		pathPointer1.moveTo(mPointerWidth2, -mPointerLength1);// 此点为多边形的起点
		pathPointer1.lineTo(mPointerWidth1, 0);
		pathPointer1.lineTo(0, 0);
		pathPointer1.lineTo(0, -mPointerLength1);
		pathPointer1.close(); // 使这些点构成封闭的多边形

		Path pathPointer2 = new Path();
		pathPointer2.moveTo(-mPointerWidth2, -mPointerLength1);// 此点为多边形的起点
		pathPointer2.lineTo(-mPointerWidth1, 0);
		pathPointer2.lineTo(0, 0);
		pathPointer2.lineTo(0, -mPointerLength1);
		pathPointer2.close(); // 使这些点构成封闭的多边形

		canvas.save();
		// 移动角度
		canvas.rotate(pointerStartAngle);
		// The two rotations add, so the needle ends at pointerStartAngle + pointerSweepAngle, from
		// -120 up to +120 degrees.
		canvas.rotate(pointerSweepAngle);
		mPointerPaint.setColor(Color.RED);
		canvas.drawPath(pathPointer1, mPointerPaint);
		canvas.drawPath(pathPointer2, mPointerPaint);

		canvas.restore();
	}

	/**
	 * Each 10-unit band of FIXED_SPEED_VALUE covers 240/16 = 15 degrees, so speed 0..160 maps
	 * linearly onto 0..240. For example, speed 25 falls in the 20..30 band: (25-20)*15/10 = 7 with
	 * integer division, plus 15*2 gives 37.
	 */
	private void calcpointerSweepAngle() {
		int sumangle = 240;
		int sumdf = sumangle / 16;
		// This branch has no upper bound, so speeds past 160 keep the same slope beyond 240
		// degrees; at the setSpeed cap (speed-140)*15 is about 1.57e9, which still fits in an int.
		if (speed > FIXED_SPEED_VALUE[14]) { // 140以上
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[14]) * sumdf
					/ (FIXED_SPEED_VALUE[15] - FIXED_SPEED_VALUE[14])
					+ sumdf * 14;
		} else if (speed > FIXED_SPEED_VALUE[13]) { // 130 - 140
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[13]) * sumdf
					/ (FIXED_SPEED_VALUE[14] - FIXED_SPEED_VALUE[13])
					+ sumdf * 13;
		} else if (speed > FIXED_SPEED_VALUE[12]) { // 120 - 130
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[12]) * sumdf
					/ (FIXED_SPEED_VALUE[13] - FIXED_SPEED_VALUE[12])
					+ sumdf * 12;
		} else if (speed > FIXED_SPEED_VALUE[11]) { // 110 - 120
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[11]) * sumdf
					/ (FIXED_SPEED_VALUE[12] - FIXED_SPEED_VALUE[11])
					+ sumdf * 11;
		} else if (speed > FIXED_SPEED_VALUE[10]) { // 100 - 110
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[10]) * sumdf
					/ (FIXED_SPEED_VALUE[11] - FIXED_SPEED_VALUE[10])
					+ sumdf * 10;
		} else if (speed > FIXED_SPEED_VALUE[9]) { // 90 - 100
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[9]) * sumdf
					/ (FIXED_SPEED_VALUE[10] - FIXED_SPEED_VALUE[9])
					+ sumdf * 9;
		} else if (speed > FIXED_SPEED_VALUE[8]) { // 80 - 90
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[8]) * sumdf
					/ (FIXED_SPEED_VALUE[9] - FIXED_SPEED_VALUE[8]) + sumdf * 8;
		} else if (speed > FIXED_SPEED_VALUE[7]) { // 70 - 80
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[7]) * sumdf
					/ (FIXED_SPEED_VALUE[8] - FIXED_SPEED_VALUE[7]) + sumdf * 7;
		} else if (speed > FIXED_SPEED_VALUE[6]) { // 60 - 70
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[6]) * sumdf
					/ (FIXED_SPEED_VALUE[7] - FIXED_SPEED_VALUE[6]) + sumdf * 6;
		} else if (speed > FIXED_SPEED_VALUE[5]) { // 50 - 60
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[5]) * sumdf
					/ (FIXED_SPEED_VALUE[6] - FIXED_SPEED_VALUE[5]) + sumdf * 5;
		} else if (speed > FIXED_SPEED_VALUE[4]) { // 40 - 50
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[4]) * sumdf
					/ (FIXED_SPEED_VALUE[5] - FIXED_SPEED_VALUE[4]) + sumdf * 4;
		} else if (speed > FIXED_SPEED_VALUE[3]) { // 30 - 40
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[3]) * sumdf
					/ (FIXED_SPEED_VALUE[4] - FIXED_SPEED_VALUE[3]) + sumdf * 3;
		} else if (speed > FIXED_SPEED_VALUE[2]) { // 20 - 30
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[2]) * sumdf
					/ (FIXED_SPEED_VALUE[3] - FIXED_SPEED_VALUE[2]) + sumdf * 2;
		} else if (speed > FIXED_SPEED_VALUE[1]) { // 10 - 20
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[1]) * sumdf
					/ (FIXED_SPEED_VALUE[2] - FIXED_SPEED_VALUE[1]) + sumdf;
		} else if (speed > FIXED_SPEED_VALUE[0] || speed == FIXED_SPEED_VALUE[0]) { // 0 - 10
			toPointerSweepAngle = (speed - FIXED_SPEED_VALUE[0]) * sumdf
					/ (FIXED_SPEED_VALUE[1] - FIXED_SPEED_VALUE[0]) + sumdf * 0;
		}
	}

	private static final String KB_S = "K";
	private static final String MB_S = "M";

	private static final String CURRENT_SPEED = "即时速度";
	private static final String[] FIXED_SPEED_LEVEL = { "0 K", "256 K",
			"512 K", "1 M", "2 M", "5 M", "10 M", "20 M", "40 M", "60 M",
			"100 M" };
	/**
	 * Breakpoints for calcpointerSweepAngle, which reads indices 0 to 15.
	 */
	private static final int[] FIXED_SPEED_VALUE = { 0, 10, 20, 30, 40, 50,
			60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160 };

	private static final int FIXED_SPEED_TEXT_COLOR = 0xff88d349; // 固定速度的文字颜色
	private static final int FIXED_TEXT_COLOR = 0xffffffff; // 固定文字

	public int getProgress() {
		return progress;
	}

	/**
	 * Values of 100 or more also set progress directly, so the change shows at once; other values
	 * are reached by bufferChange over later frames.
	 */
	public void setProgress(int inProgress) {
		if (inProgress < 0) {
			toProgress = 0;
		} else if (inProgress < 100) {
			toProgress = inProgress;
		} else {
			toProgress = 100;
			progress = 100;
		}
		postInvalidate();
	}

	public int getSpeed() {
		return speed;
	}

	/**
	 * Computes the new target angle; the needle then moves toward it over successive frames rather
	 * than jumping.
	 */
	public void setSpeed(int inSpeed) {
		if (inSpeed < 100 * 1024 * 1024) {
			speed = inSpeed;
		} else {
			speed = 100 * 1024 * 1024;// 最大100M
		}

		calcpointerSweepAngle();
		postInvalidate();
	}

	/**
	 * Resets the needle with no animation because both angles become 0 together; progress and
	 * toProgress are left unchanged.
	 */
	public void clear() {
		speed = 0;
		pointerSweepAngle = 0;
		toPointerSweepAngle = 0;
		postInvalidate();
	}
}
