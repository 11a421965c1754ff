package com.talveno.progressbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small rounded "working…" label laid over the activity's content: show() puts it up with a
 * spinner and its text; success() and error() swap the spinner for a green tick or a red cross
 * and take it down a moment later. setTranslationY places it that many pixels from the top.
 * Used from the main thread.
 */
public class LoadToast {

	/**
	 * Milliseconds the result mark stays up before the label hides.
	 */
	private static final long HIDE_DELAY = 1000;

	private final LinearLayout view;
	private final ProgressBar spinner;
	private final TextView mark;
	private final TextView text;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A single instance, so removeCallbacks can cancel a hide that is still pending.
	 */
	private final Runnable hide = new Runnable() {
		public void run() {
			view.setVisibility(View.GONE);
		}
	};
	/**
	 * Kept so that show() applies it again.
	 */
	private int translationY;

	public LoadToast(Context context) {
		int pad = dp(context, 10);
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(pad * 2, pad, pad * 2, pad);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(context, 24));
		// The stroke width is 1 pixel, not 1 dp.
		background.setStroke(1, 0xffcccccc);
		view.setBackgroundDrawable(background);

		spinner = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		view.addView(spinner);
		mark = new TextView(context);
		mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mark.setVisibility(View.GONE);
		view.addView(mark);
		text = new TextView(context);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		text.setPadding(pad, 0, 0, 0);
		view.addView(text);
		view.setVisibility(View.GONE);

		// The label is attached only for an Activity context. Otherwise it is never placed in any
		// window.
		if (context instanceof Activity) {
			ViewGroup content = (ViewGroup) ((Activity) context).getWindow().getDecorView()
					.findViewById(android.R.id.content);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			// Anchored at the top centre of the content frame; translationY moves it down from
			// there.
			content.addView(view, lp);
		}
	}

	public LoadToast setText(String message) {
		text.setText(message);
		return this;
	}

	public LoadToast setTranslationY(int y) {
		translationY = y;
		view.setTranslationY(y);
		return this;
	}

	public LoadToast setTextColor(int color) {
		text.setTextColor(color);
		return this;
	}

	public void show() {
		// Cancels a hide still pending from an earlier result, so a new show is not taken down by
		// it.
		handler.removeCallbacks(hide);
		spinner.setVisibility(View.VISIBLE);
		mark.setVisibility(View.GONE);
		view.setTranslationY(translationY);
		view.setVisibility(View.VISIBLE);
		// Keeps the label above views added to the content frame after it.
		view.bringToFront();
	}

	public void success() {
		finish("\u2714", 0xff2e9e3e);
	}

	public void error() {
		finish("\u2716", 0xffd83a3a);
	}

	/** Only a label that is up gets the result mark; it goes away after HIDE_DELAY. */
	private void finish(String symbol, int color) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		spinner.setVisibility(View.GONE);
		mark.setText(symbol);
		mark.setTextColor(color);
		mark.setVisibility(View.VISIBLE);
		// Restarts the delay, so repeated results each get the full HIDE_DELAY.
		handler.removeCallbacks(hide);
		handler.postDelayed(hide, HIDE_DELAY);
	}

	/**
	 * Converts dp to pixels and truncates. For example, 10 dp at density 1.5 gives 15 px.
	 */
	private static int dp(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
}
