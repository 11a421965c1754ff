/*
 * Shows a swipeable preview of image URIs, reading the page list, start index and delete mode from
 * the Intent, and draws every page into one of three ZoomImageView instances created in onCreate.
 * MyPagerAdapter picks the instance by position modulo three and loads that page's URI into it.
 * onPageSelected tracks current_position and updates the counter. The share and delete handlers
 * set up in initView read pageview at current_position, so they depend on a valid start index and
 * a non-null "url" extra.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.talveno.widget.ZoomImageView;

import java.util.ArrayList;

public class PicturePreviewActivityOld extends Activity implements
		ViewPager.OnPageChangeListener {

	private TextView title;
	private ImageView back;
	private Context ctx;

	private ImageView mImageView_media_foot_share, mImageView_media_foot_del;
	private LinearLayout mLinearLayout_tupian_buttom;

	private TextView mTextView;
	private ViewPager mViewPager;
	private ArrayList<String> pageview;
	private int current_position;

	private int isType = 0;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String TAG = "nlf_pic";

	/**
	 * These three views take turns across pages. Under ViewPager's default offscreen limit of one,
	 * at most three consecutive pages are alive, and consecutive positions have different
	 * remainders modulo three, so live pages never share a view.
	 */
	private ZoomImageView imageView0;
	private ZoomImageView imageView1;
	private ZoomImageView imageView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picture_preview);
		ctx = this;
		initView();
		// A missing extra gives -1. The counter then reads 0/N, and current_position stays -1
		// until a page is selected.
		current_position = getIntent().getIntExtra("current_position", -1);
		isType = getIntent().getIntExtra("isType", -1);
		pageview = new ArrayList<String>();
		pageview = getIntent().getStringArrayListExtra("url");
		LogUtils.e(TAG, "大小" + pageview.size());
		// Created after initView and before the adapter is set, because instantiateItem reads
		// these fields when the first pages are built.
		imageView0 = new ZoomImageView(this);
		imageView1 = new ZoomImageView(this);
		imageView2 = new ZoomImageView(this);
		if (isScreenChange()) {
			mLinearLayout_tupian_buttom.setVisibility(View.GONE);
			mTextView.setVisibility(View.GONE);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			mViewPager.setLayoutParams(lp);
		}
		// The adapter is set before setCurrentItem, so the pager knows the page count when it is
		// asked to jump.
		mViewPager.setAdapter(new MyPagerAdapter());
		mViewPager.setOnPageChangeListener(this);

		mTextView.setText((current_position + 1) + "/" + pageview.size());
		mViewPager.setCurrentItem(current_position);
	}

	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.picture);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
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
				if (FlyService.isConnect) {
					TwoFragment.showShare(PicturePreviewActivityOld.this, "",
							pageview.get(current_position), "");
				} else {
					Toast.makeText(PicturePreviewActivityOld.this,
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
					// Removes the first seven characters and passes the rest to
					// FileUtil.deleteFile. An entry shorter than seven characters throws.
					filename = filename.substring(7);
					LogUtils.e("", "" + filename);
					boolean isOK = FileUtil.deleteFile(filename);
					if (isOK) {
						LogUtils.e("", "成功" + filename);
						Intent intent = new Intent(
								PicturePreviewActivityOld.this,
								AllPhotoActivity.class);
						intent.putExtra("del_name",
								(String) pageview.get(current_position));
						// The unstripped URI goes back under "del_name" with code 2182, so the
						// caller can remove it from its list.
						setResult(2182, intent);
						Toast.makeText(PicturePreviewActivityOld.this,
								getString(R.string.delete_pic),
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						LogUtils.e("", "失败" + filename);
						Toast.makeText(PicturePreviewActivityOld.this,
								getString(R.string.delete_failed),
								Toast.LENGTH_SHORT).show();
					}
				} else if (isType == 5) {
					Intent intent = new Intent(PicturePreviewActivityOld.this,
							FasongActivity.class);
					intent.putExtra("delete", current_position);
					// Mode 5 removes nothing itself; it returns the index with code 30769.
					setResult(30769, intent);
					finish();
				}
			}
		});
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
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		LogUtils.e("", arg0 + "");
		current_position = arg0;
		// getCount is the list size and positions stay below it, so the modulo does not change
		// arg0: page 0 of 4 reads 1/4.
		mTextView
				.setText((arg0 % pageview.size() + 1) + "/" + pageview.size());
	}

	// 横屏时返回 true
	public boolean isScreenChange() {
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向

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

		/**
		 * Holds whichever of the three views the most recent instantiateItem call chose.
		 */
		private ZoomImageView imageView;

		@Override
		public int getCount() {
			return pageview.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			// This only logs. The page's view stays attached to the pager, so a later
			// instantiateItem may hand the same view out again.
			LogUtils.e(TAG, "destroyItem:" + (arg1 % pageview.size()));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			// Position 4 gives 4 % 3 = 1 and uses imageView1, so positions 4, 5 and 6 map to views
			// 1, 2 and 0.
			LogUtils.e(TAG, "instantiateItem:" + arg1 + "  "
					+ current_position);
			// 三个图片控件轮流复用
			if (arg1 % 3 == 0) {
				imageView = imageView0;
			} else if (arg1 % 3 == 1) {
				imageView = imageView1;
			} else if (arg1 % 3 == 2) {
				imageView = imageView2;
			}
			// Loading into a reused view replaces the image it showed for its earlier page. A
			// failure only logs a message picked by the failure type.
			imageLoader.displayImage(pageview.get(arg1 % pageview.size()),
					imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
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
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}
					});
			// When a recycled view is still attached, addView throws IllegalStateException because
			// the view already has a parent. The catch ignores it, and the view stays in the pager
			// showing the newly loaded image.
			try {
				((ViewPager) arg0).addView(imageView, 0);
			} catch (Exception e) {

			}
			// The returned view is the page key, and isViewFromObject compares it by identity.
			return imageView;
		}
	}
}
