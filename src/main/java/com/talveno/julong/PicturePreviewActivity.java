/*
 * Shows a swipeable gallery of the image URIs passed in the launching Intent, starting at a given
 * index, with a position counter and share and delete buttons. onCreate reads the extras, builds a
 * ViewPagerAdapter over the URI list and jumps to the start page, and onPageSelected keeps
 * current_position and the counter in step with the visible page. The share and delete handlers
 * set up in initView both read pageview at current_position, so they depend on onCreate having
 * filled that list and on the index being in range. What delete does depends on the isType extra.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talveno.fragment.TwoFragment;
import com.talveno.service.FlyService;
import com.talveno.util.FileUtil;
import com.talveno.util.LogUtils;

import java.util.ArrayList;

public class PicturePreviewActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

	private TextView title;
	private ImageView back;
	private Context ctx;
	private ImageView mImageView_media_foot_share, mImageView_media_foot_del;
	private LinearLayout mLinearLayout_tupian_buttom;
	private TextView mTextView;
	private ViewPager mViewPager;
	private ArrayList<String> pageview;
	private int[] imgIdArray;
	private ImageView[] mImageViews;
	/**
	 * Index of the page on screen: it starts as the "current_position" extra (-1 when absent) and
	 * only onPageSelected changes it afterwards. Share and delete both index pageview with it.
	 */
	private int current_position;
	private ViewPagerAdapter viewPagerAdapter;
	/**
	 * Selects the delete behaviour: 1 or 2 do nothing, 3 or 4 delete a local file, and 5 hands the
	 * position back to the caller. A missing extra gives -1, which matches no branch.
	 */
	private int isType = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String TAG = "nlf_pic";
	private ImageView zoomView;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture_preview);
		initView();
		// Callers must pass an index from 0 to size-1. ViewPager clamps a negative item to the
		// first page, but current_position keeps -1 until onPageSelected runs, and the counter
		// then reads 0/N.
		current_position = getIntent().getIntExtra("current_position", -1);
		isType = getIntent().getIntExtra("isType", -1);
		pageview = new ArrayList<String>();
		// The "url" extra must be present, because size() is called on it right away. Its order
		// sets the page order and the counter's denominator.
		pageview = getIntent().getStringArrayListExtra("url");
		LogUtils.e("", "大小" + pageview.size());
		imgIdArray = new int[] { 123 };
		// One slot per URI; onPageSelected uses its length as the page count for the counter.
		mImageViews = new ImageView[pageview.size()];
		// In landscape the bottom button bar and the counter are hidden, and the pager takes full
		// width with content height. This runs after initView, which has already looked up these
		// views.
		if (isScreenChange()) {
			mLinearLayout_tupian_buttom.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			mViewPager.setLayoutParams(lp);
		}
		mViewPager = (ViewPager) findViewById(R.id.mviewPager);
		mViewPager.setOnPageChangeListener(this);
		// The adapter keeps the same list reference as pageview, so both read the same entries.
		viewPagerAdapter = new ViewPagerAdapter(pageview);
		mViewPager.setAdapter(viewPagerAdapter);
		mViewPager.setOnTouchListener(this);
		mTextView.setText((current_position + 1) + "/" + pageview.size());
		// This comes after setAdapter because the pager can only move to an item once it knows the
		// page count.
		mViewPager.setCurrentItem(current_position);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.picture);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mLinearLayout_tupian_buttom = (LinearLayout) findViewById(R.id.tupian_buttom);
		mImageView_media_foot_share = (ImageView) findViewById(R.id.media_foot_share);
		mImageView_media_foot_del = (ImageView) findViewById(R.id.media_foot_del);
		mImageView_media_foot_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils
						.e("",
								current_position + "  "
										+ pageview.get(current_position));
				// Sharing requires FlyService.isConnect; otherwise a toast asks the user to check
				// the network and nothing is shared.
				if (FlyService.isConnect) {
					TwoFragment.showShare(PicturePreviewActivity.this, "",
							pageview.get(current_position), "");
				} else {
					Toast.makeText(PicturePreviewActivity.this,
							getString(R.string.qingjianchawangluo),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mImageView_media_foot_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LogUtils.e("", "" + pageview.get(current_position));
				if (isType == 1 || isType == 2) {
				} else if (isType == 3 || isType == 4) {
					String filename = (String) pageview.get(current_position);
					// Drops the first seven characters of the entry and passes the rest to
					// FileUtil.deleteFile as the file name. An entry shorter than seven characters
					// makes substring throw.
					filename = filename.substring(7);
					LogUtils.e("", "" + filename);
					boolean isOK = FileUtil.deleteFile(filename);
					if (isOK) {
						LogUtils.e("", "成功" + filename);
						Intent intent = new Intent(PicturePreviewActivity.this,
								AllPhotoActivity.class);
						// On success the full, unstripped URI goes back under "del_name" with
						// result code 2182, so the caller can match it against its own list.
						intent.putExtra("del_name",
								(String) pageview.get(current_position));
						setResult(2182, intent);
						Toast.makeText(PicturePreviewActivity.this,
								getString(R.string.delete_pic),
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						LogUtils.e("", "失败" + filename);
						Toast.makeText(PicturePreviewActivity.this,
								getString(R.string.delete_failed),
								Toast.LENGTH_SHORT).show();
					}
				} else if (isType == 5) {
					Intent intent = new Intent(PicturePreviewActivity.this,
							FasongActivity.class);
					// Mode 5 deletes nothing here. It returns the page index as "delete" with
					// result code 30769 and leaves the removal to the caller.
					intent.putExtra("delete", current_position);
					setResult(30769, intent);
					finish();
				}
			}
		});
		// ImageLoader.getInstance returns a process-wide singleton. The options come from the
		// application class and apply to every page load.
		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();
		mTextView = (TextView) findViewById(R.id.tupian_weizhi);
		mViewPager = (ViewPager) findViewById(R.id.mviewPager);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This clears the singleton's memory cache, so bitmaps cached for any other screen that
		// uses the same loader are dropped too.
		imageLoader.clearMemoryCache();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		LogUtils.e("", arg0 + "");
		current_position = arg0;
		// mImageViews has one slot per URI and positions stay below that count, so the modulo
		// leaves arg0 unchanged: selecting page 2 of 5 shows 3/5.
		mTextView.setText((arg0 % mImageViews.length + 1) + "/"
				+ pageview.size());
	}

	// 横屏时返回 true
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向

		// Orientations other than landscape and portrait, such as undefined, fall through to
		// false.
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			return false;
		}

		return false;

	}

	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			try {
				((ViewPager) arg0).addView(mImageViews[arg1
						% mImageViews.length], 0);
			} catch (Exception e) {
			}
			return mImageViews[arg1 % mImageViews.length];
		}
	}

	/**
	 * Builds each page on demand. It inflates item_pager_image, starts an asynchronous load into
	 * its ImageView, and shows the layout's spinner until the load completes or fails.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private String[] images;
		private LayoutInflater inflater;

		ArrayList<String> pageview;

		ViewPagerAdapter(String[] images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		ViewPagerAdapter(ArrayList<String> pageview) {
			this.pageview = pageview;
			inflater = getLayoutInflater();
		}

		/**
		 * Removing the view here balances the addView in instantiateItem. The pager calls this for
		 * pages that leave its offscreen range.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			LogUtils.e(TAG, "destroyItem:" + position);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {
			LogUtils.e(TAG, "instantiateItem:" + position);
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			// The load runs asynchronously and the listener only toggles the spinner. On a failure
			// it also logs a message chosen by the failure type, and types outside the switch log
			// null.
			imageLoader.displayImage(pageview.get(position), imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							String message = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								message = "Input/Output error";
								break;
							case DECODING_ERROR:
								message = "Image can't be decoded";
								break;
							case NETWORK_DENIED:
								message = "Downloads are denied";
								break;
							case OUT_OF_MEMORY:
								message = "Out Of Memory error";
								break;
							case UNKNOWN:
								message = "Unknown error";
								break;
							}
							LogUtils.e(TAG, "message:" + message);
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});
			// The layout is inserted at index 0. Any exception from addView is swallowed, and the
			// layout is still returned as the page key.
			try {
				((ViewPager) view).addView(imageLayout, 0);
			} catch (Exception e) {

			}
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the inflated layout itself, so a view matches only its own page.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state, and restoreState ignores
			// whatever it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.what;
		}
	};

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageSelected(int arg0) {
			handler.sendEmptyMessage(arg0);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, so the ViewPager still handles swipes.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Of the views set up in initView, only btn1 is given this listener; clicking it closes
		// the screen.
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}
}
