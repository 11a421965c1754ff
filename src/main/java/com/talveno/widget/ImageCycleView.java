package com.talveno.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Banner that pages through a list of images (loaded by URL with Universal Image Loader's
 * default options), with a row of dots at the bottom marking the current one. With auto cycle
 * on, the timer turns to the next image every few seconds (after the last comes the first); a
 * finger on the banner holds it. A tap on an image goes to the listener with its index.
 */
public class ImageCycleView extends FrameLayout {

	private static final long CYCLE_DELAY = 3000;

	private final ViewPager pager;
	private final LinearLayout dots;
	/**
	 * Main-looper handler, since the cycle runnable changes the pager and must run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<ImageView> pages = new ArrayList<ImageView>();
	private ImageCycleViewListener listener;
	private boolean autoCycle;

	private final Runnable cycle = new Runnable() {
		public void run() {
			// With one image or none the runnable ends without posting itself again, so the chain
			// stops.
			if (pages.size() > 1) {
				// Modulo wraps from the last page to the first; e.g. 3 pages: 2 goes to 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % pages.size(), true);
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(6);
		dots.setPadding(pad, pad, pad, pad);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				markDot(position);
			}

			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
				// A drag stops the timer and idle restarts it with a full delay, so a finger holds
				// the banner. Idle also follows each automatic turn.
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					stopImageTimerTask();
				} else if (state == ViewPager.SCROLL_STATE_IDLE) {
					startImageTimerTask();
				}
			}
		});
	}

	public void setAutoCycle(boolean autoCycle) {
		this.autoCycle = autoCycle;
		// Turning it on doesn't start the timer; startImageTimerTask, the next setImageResources
		// or the next idle pager does.
		if (!autoCycle) {
			stopImageTimerTask();
		}
	}

	/**
	 * Shows these images from the first one. The third argument, the caller's banner type, does
	 * not change how the banner looks.
	 */
	public void setImageResources(ArrayList<String> imageUrls, ImageCycleViewListener listener,
			int stype) {
		this.listener = listener;
		// Stopped before the pages are replaced so that no turn runs over the old list.
		stopImageTimerTask();
		pages.clear();
		dots.removeAllViews();
		if (imageUrls != null) {
			for (int i = 0; i < imageUrls.size(); i++) {
				// Each click listener keeps its own index, the position in imageUrls.
				final int index = i;
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				image.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (ImageCycleView.this.listener != null) {
							ImageCycleView.this.listener.onImageClick(index, v);
						}
					}
				});
				ImageLoader.getInstance().displayImage(imageUrls.get(i), image);
				pages.add(image);

				View dot = new View(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
				lp.setMargins(dp(3), 0, dp(3), 0);
				dots.addView(dot, lp);
			}
		}
		// A new adapter each time, so the pager drops the old pages and starts at the first.
		pager.setAdapter(new CyclePagerAdapter());
		// With no images the loop in markDot finds no dots and does nothing.
		markDot(0);
		startImageTimerTask();
	}

	/** Starts (or restarts) turning the pages, when auto cycle is on and there is more than one. */
	public void startImageTimerTask() {
		// Removing first means a start during a running cycle never leaves two chains posted.
		handler.removeCallbacks(cycle);
		if (autoCycle && pages.size() > 1) {
			handler.postDelayed(cycle, CYCLE_DELAY);
		}
	}

	public void stopImageTimerTask() {
		handler.removeCallbacks(cycle);
	}

	private void markDot(int position) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// White for the current page, translucent white for the rest; each dot gets its own
			// drawable.
			d.setColor(i == position ? 0xffffffff : 0x88ffffff);
			dots.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private int dp(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private class CyclePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pages are the stored ImageViews themselves: isViewFromObject compares by
			// identity and destroyItem only detaches the view for reuse.
			ImageView image = pages.get(position);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
