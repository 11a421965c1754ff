/*
 * Lets the user edit a photo decoded from the "camera_path" intent extra by applying colour
 * filters, frames, a caption with adjustable opacity, and saturation, brightness or contrast
 * changes. It then saves the photo and passes the file path to SaveActivity. Each bottom-bar
 * button opens a PopupWindow whose listeners replace filterBitmap, the current result that the
 * preview shows and that saving writes out. Five Bitmap fields start out as the same decoded
 * object: oldBitmap keeps the original for resets, newBitmap feeds the native filters, and
 * cacheBitmap holds frame output. A main-thread Handler runs the delayed save, the caption-opacity
 * updates and the frame-thumbnail setup. onCreate must call initView before findDate, because
 * decoding puts the image into a view that initView looks up.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.js.photosdk.enhance.PhotoEnhance;
import com.js.photosdk.filter.NativeFilters;
import com.js.photosdk.photoframe.PhotoFrame;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talveno.fragment.OneFragment;
import com.talveno.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑
 * 
 */
public class PicEditActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Shown while the delayed save runs; its message is switched to the saving text when the save
	 * button is tapped.
	 */
	private ProgressDialog dialog;
	/**
	 * Native filter code read by updatePicture; every filter thumbnail except the original sets it
	 * just before calling updatePicture.
	 */
	private int filterType = 1314;
	/**
	 * Serves both as the request code for AddTextActivity and as the only result code
	 * onActivityResult accepts, so a caption is taken only when the child returns 17.
	 */
	public static final int REFRESH = 17;
	private LinearLayout buttom_edit;
	private TextView mSeekBarProgress;
	/**
	 * Handler message codes; dispatchMessage switches on these values to choose the
	 * frame-thumbnail, save or caption-opacity branch.
	 */
	private static final int BIAN_KUANG = 20;
	private static final int FRAME_PIC = 18;
	private static final int TEXT_PIC = 19;
	/**
	 * Set to filterBitmap each time the contrast popup opens and handed to PhotoEnhance, so
	 * enhancement starts from whatever edits exist at that moment.
	 */
	private Bitmap bitmapSrc;
	private static final int SAVE_PIC = 21;

	private TextView img_edit_text;

	private PopupWindow popupWindow;
	private LinearLayout mLinearLayout_lvjing, mLinearLayout_biankuang, mLinearLayout_wenzi, mLinearLayout_duibidu;
	private ImageView mImageView_img_lvjing, mImageView_img_biankuang, mImageView_img_wenzi, mImageView_img_duibidu;
	private TextView mTextView_tex_lvjing, mTextView_tex_biankuang, mTextView_tex_wenzi, mTextView_tex_duibidu;
	private SeekBar mSeekBar_seek_toumingdu;
	private TextView mTextView_text_toumingdu;

	private ImageView mImageView_btn3333;
	private TextView mTextView_bianjitupian;
	private ImageButton backBtn;
	private ImageButton okBtn;

	/**
	 * Caption alpha from 0 to 255; it starts fully opaque, is replaced by the opacity slider when
	 * a drag ends, and drawTextAtBitmap uses it at save time.
	 */
	private int pro = 255;
	private int popupWidth, popupHeight;

	private LinearLayout mLinearLayout_fliter_group;
	private ImageView mImageView_img_yuantu, mImageView_img_wuhou, mImageView_img_wanqiu, mImageView_img_huohong, mImageView_img_rixi, mImageView_img_new1, mImageView_img_new2, mImageView_img_new3, mImageView_img_new4, mImageView_img_new5;
	private TextView mTextView_text_yuantu, mTextView_text_wuhou, mTextView_text_wanqiu, mTextView_text_huohong, mTextView_text_rixi;
	private ImageView mImageView_img_edit;

	private ImageView pictureShow;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private String imgPath;
	/**
	 * The current edited image, shown in the preview and drawn under the caption on save; every
	 * popup listener replaces it.
	 */
	private Bitmap filterBitmap;

	private Handler handle;
	/**
	 * Pixel source for updatePicture, so choosing a second filter replaces the first instead of
	 * stacking on it.
	 */
	private Bitmap newBitmap = null;
	/**
	 * Holds the framed image produced by PhotoFrame before it is copied into filterBitmap.
	 */
	private Bitmap cacheBitmap = null;

	private String picturePath = null;
	private Bitmap pictureBitmap = null;
	/**
	 * The decoded original, never reassigned after findDate; it is used for the frame-popup reset
	 * and for that popup's first thumbnail.
	 */
	private Bitmap oldBitmap = null;
	/**
	 * Taken once from the decoded image; updatePicture sizes its pixel array and its output from
	 * these values, so they must match newBitmap.
	 */
	private int srcWidth;
	private int srcHeight;
	private int scale = 2;
	private NativeFilters nativeFilters = new NativeFilters();
	private int updateTimeTip = 5;
	private Bitmap resultImg = null;
	private PhotoFrame mImageFrame;

	/**
	 * A 4x5 identity colour matrix: each channel maps to itself with a zero offset, so drawing
	 * through it copies colours unchanged.
	 */
	private float[] colorArray0 = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	
	/**
	 * Each row of a 4x5 ColorMatrix computes one output channel as weights on R, G, B, A plus an
	 * offset; here a grey pixel of 100 gets red 1.7*100+0.1*100+0.1*100-73.1 = 116.9, which is
	 * clamped to 0..255.
	 */
	private float[] colorArray ={
	        1.7f, 0.1f, 0.1f, 0.0f,-73.1f,
	        0f, 1.7f, 0.1f, 0.0f,-73.1f,
	        0f, 0.1f, 1.6f, 0.0f,-73.1f,
	        0f, 0.0f, 0.0f, 1.0f, 0f
	    };
	private float[] colorArray2 ={
	        1.7f, 0.1f, 2.0f, 0.0f,-73.1f,
	        0f, 1.7f, 0.1f, 0.0f,-73.1f,
	        0f, 0.1f, 1.6f, 0.0f,-73.1f,
	        0f, 0.0f, 0.0f, 7.0f, 0f
	    };
	private float[] colorArray3 ={
	        1.7f, 0.1f, 0.1f, 3.0f,-73.1f,
	        0f, 1.7f, 0.1f, 0.0f,-73.1f,
	        2.0f, 0.1f, 1.6f, 0.0f,-73.1f,
	        0f, 0.0f, 0.0f, 3.0f, 0f
	    };

	private float[] colorArray4 ={
	        1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 
	        0.1f, 1.4f, 0.0f, 0.0f, 0.0f,
	        0.1f, 0.0f, 1.2f, 0.0f, 0.0f,
	        0f, 0.0f, 0.0f, 1f, 0f
	    };

	/**
	 * Colour strings in the form Color.parseColor accepts, which is what toRoundCorner expects for
	 * its border.
	 */
	private String color = "#FF68E0";
	private String color2 = "#6769FC";
	private String color3 = "#FFBC00";
	private String color4 = "#AAB6E3";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_picedit);
		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();
		dialog = new ProgressDialog(this, ProgressDialog.THEME_TRADITIONAL);
		dialog.setMessage(getResources().getString(R.string.wait));
		// Created on the main thread in onCreate, so every branch below may touch views and start
		// activities directly.
		handle = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				// super runs the normal callback and handleMessage path first, then the switch
				// below handles this activity's codes.
				super.dispatchMessage(msg);
				switch (msg.what) {
				case BIAN_KUANG:
					mImageView_img_yuantu.setImageBitmap(oldBitmap);
					break;
				case SAVE_PIC:
					// Burns in the caption stored by onActivityResult at opacity pro; if no
					// caption was added, result is still the empty string and the copy shows only
					// the image.
					filterBitmap = drawTextAtBitmap(filterBitmap, result,pro);
					try {
						LogUtils.e("", "");
						// The same path string is written here and sent as "path_name", so
						// SaveActivity receives the file just created.
						saveBitmap(""+ OneFragment.Fly_ALLpath + "meihua.jpg",
								filterBitmap);
						Intent intent3 = new Intent(PicEditActivity.this,
								SaveActivity.class);
						LogUtils.e("", "" + OneFragment.Fly_ALLpath
								+ "meihua.jpg");
						intent3.putExtra("path_name", "" + OneFragment.Fly_ALLpath
								+ "meihua.jpg");

						startActivity(intent3);
						// Finishing removes the editor from the back stack, so leaving
						// SaveActivity does not return here.
						PicEditActivity.this.finish();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtils.e("", e.toString());
						Toast.makeText(getApplicationContext(),"failed", Toast.LENGTH_SHORT).show();
					}
					break;
				case TEXT_PIC:
					// Example: arg1 = 128 gives per = 128/255 ≈ 0.502, so the preview caption is
					// drawn at about half opacity, and pro = 128 is kept for the saved copy.
					if(msg.arg1 !=-1){
						pro = msg.arg1;
						float per = (float) ((msg.arg1)/255.0);
						LogUtils.e("",per+"");
						img_edit_text.setAlpha(per);
					}
					break;
				default:
					break;
				}
			}
		};
		initView();
		findDate();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// popupWindow is null until the first bottom-bar button is tapped; both windows are
		// dismissed so neither stays attached after the activity stops.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (dialog !=null) {
			dialog.dismiss();
		}
	}

	private String result ="";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, leaves the previous caption and result
		// untouched.
		if (resultCode == REFRESH) {
			result = data.getStringExtra("text");
			if (result != null) {
				LogUtils.e("re",result+"" );
				img_edit_text.setVisibility(View.VISIBLE);
				img_edit_text.setText(result +"");
			} 
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases native pixel memory for each bitmap field; several fields may reference the
		// same Bitmap object.
		recycle();
	}

	/**
	 * Looks up views and registers this activity as the click handler for the four bottom-bar
	 * groups, the back button and the save text.
	 */
	private void initView() {
		mImageView_btn3333 = (ImageView) findViewById(R.id.btn3333);
		mTextView_bianjitupian = (TextView) findViewById(R.id.bianjitupian);
		mImageView_img_edit = (ImageView) findViewById(R.id.img_edit);
		buttom_edit = (LinearLayout) findViewById(R.id.buttom_edit);
		mLinearLayout_lvjing = (LinearLayout) findViewById(R.id.lvjing);
		mImageView_img_lvjing = (ImageView) findViewById(R.id.img_lvjing);
		mTextView_tex_lvjing = (TextView) findViewById(R.id.tex_lvjing);
		mLinearLayout_biankuang = (LinearLayout) findViewById(R.id.biankuang);
		mImageView_img_biankuang = (ImageView) findViewById(R.id.img_biankuang);
		mTextView_tex_biankuang = (TextView) findViewById(R.id.tex_biankuang);
		mLinearLayout_wenzi = (LinearLayout) findViewById(R.id.wenzi);
		img_edit_text = (TextView) findViewById(R.id.img_edit_text);
		mImageView_img_wenzi = (ImageView) findViewById(R.id.img_wenzi);
		mTextView_tex_wenzi = (TextView) findViewById(R.id.tex_wenzi);
		mLinearLayout_duibidu = (LinearLayout) findViewById(R.id.duibidu);
		mImageView_img_duibidu = (ImageView) findViewById(R.id.img_duibidu);
		mTextView_tex_duibidu = (TextView) findViewById(R.id.tex_duibidu);
		mLinearLayout_lvjing.setOnClickListener(this);
		mLinearLayout_biankuang.setOnClickListener(this);
		mLinearLayout_wenzi.setOnClickListener(this);
		mLinearLayout_duibidu.setOnClickListener(this);
		mImageView_btn3333.setOnClickListener(this);
		mTextView_bianjitupian.setOnClickListener(this);

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn3333:
			// Bitmaps are released before finishing; onDestroy later calls recycle() as well.
			this.recycle();
			PicEditActivity.this.finish();
			break;
		case R.id.bianjitupian:
			dialog.setMessage(getResources().getString(R.string.saveing));
			dialog.show();
			// Deferring the work by 1000 ms lets the dialog appear before the drawing and
			// compression block the main thread.
			handle.sendEmptyMessageDelayed(SAVE_PIC, 1000);
			break;
		case R.id.lvjing:
			showPopupWindow(mLinearLayout_lvjing, this);
			break;
		case R.id.biankuang:
			showPopupWindow(mLinearLayout_biankuang, this);
			break;
		case R.id.wenzi:
			// The opacity popup and AddTextActivity open together; the caption text itself arrives
			// later through onActivityResult.
			showPopupWindow(mLinearLayout_wenzi, this);
			Intent intent = new Intent(this,AddTextActivity.class);
			startActivityForResult(intent, REFRESH);
			break;
		case R.id.duibidu:
			showPopupWindow(mLinearLayout_duibidu, this);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the popup that matches the tapped group, binds its controls, and shows it below the
	 * bottom bar; each call replaces popupWindow, so only the newest popup can be dismissed by
	 * onStop.
	 */
	private void showPopupWindow(View view, Context mContext) {
		switch (view.getId()) {
		case R.id.lvjing:
			View viewLvJing = LayoutInflater.from(mContext).inflate(R.layout.popup_lvjing, null);
			// Zero encodes MeasureSpec.UNSPECIFIED for both axes, so the content is measured at
			// its natural size.
			viewLvJing.measure(0, 0);
			mLinearLayout_fliter_group = (LinearLayout) viewLvJing.findViewById(R.id.fliter_group);
			mImageView_img_yuantu = (ImageView) viewLvJing.findViewById(R.id.img_yuantu);
			mImageView_img_wuhou = (ImageView) viewLvJing.findViewById(R.id.img_wuhou);
			mImageView_img_wanqiu = (ImageView) viewLvJing.findViewById(R.id.img_wanqiu);
			mImageView_img_huohong = (ImageView) viewLvJing.findViewById(R.id.img_huohong);
			mImageView_img_rixi = (ImageView) viewLvJing.findViewById(R.id.img_rixi);

			mTextView_text_yuantu = (TextView) viewLvJing.findViewById(R.id.text_yuantu);
			mTextView_text_wuhou = (TextView) viewLvJing.findViewById(R.id.text_wuhou);
			mTextView_text_wanqiu = (TextView) viewLvJing.findViewById(R.id.text_wanqiu);
			mTextView_text_huohong = (TextView) viewLvJing.findViewById(R.id.text_huohong);
			mTextView_text_rixi = (TextView) viewLvJing.findViewById(R.id.text_rixi);

			mImageView_img_new1 = (ImageView) viewLvJing.findViewById(R.id.img_new1);
			mImageView_img_new2 = (ImageView) viewLvJing.findViewById(R.id.img_new2);
			mImageView_img_new3 = (ImageView) viewLvJing.findViewById(R.id.img_new3);
			mImageView_img_new4 = (ImageView) viewLvJing.findViewById(R.id.img_new4);
			mImageView_img_new5 = (ImageView) viewLvJing.findViewById(R.id.img_new5);

			// Ten thumbnails get separate FilterOnClickListener instances; the listener switches
			// on the view id, so they all behave the same way.
			mImageView_img_new1.setOnClickListener(new FilterOnClickListener());
			mImageView_img_new2.setOnClickListener(new FilterOnClickListener());
			mImageView_img_new3.setOnClickListener(new FilterOnClickListener());
			mImageView_img_new4.setOnClickListener(new FilterOnClickListener());
			mImageView_img_new5.setOnClickListener(new FilterOnClickListener());

			mImageView_img_yuantu.setOnClickListener(new FilterOnClickListener());
			mImageView_img_wuhou.setOnClickListener(new FilterOnClickListener());
			mImageView_img_wanqiu.setOnClickListener(new FilterOnClickListener());
			mImageView_img_huohong.setOnClickListener(new FilterOnClickListener());
			mImageView_img_rixi.setOnClickListener(new FilterOnClickListener());

			popupWidth = viewLvJing.getMeasuredWidth();
			popupHeight = viewLvJing.getMeasuredHeight();
			// Full width and wrapped height; passing true makes the popup focusable, so it
			// receives key events such as back.
			popupWindow = new PopupWindow(viewLvJing, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			// Returning false never consumes a touch, so touches go on to the popup's own views.
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// A non-null background is what lets PopupWindow close on outside touches on older
			// Android versions.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// Anchored under the bottom bar, shifted 10 px right and 10 px down.
			popupWindow.showAsDropDown(buttom_edit, 10, 10);

			handle.sendEmptyMessage(REFRESH);
			break;
		case R.id.biankuang:
			View view01 = LayoutInflater.from(mContext).inflate(R.layout.popup_biankuang, null);
			view01.measure(0, 0);
			// The frame layout reuses the filter layout's view ids, so the same fields are rebound
			// to its thumbnails and wired to BianKuangOnClickListener instead.
			mLinearLayout_fliter_group = (LinearLayout) view01.findViewById(R.id.fliter_group);
			mImageView_img_yuantu = (ImageView) view01.findViewById(R.id.img_yuantu);
			mImageView_img_wuhou = (ImageView) view01.findViewById(R.id.img_wuhou);
			mImageView_img_wanqiu = (ImageView) view01.findViewById(R.id.img_wanqiu);
			mImageView_img_huohong = (ImageView) view01.findViewById(R.id.img_huohong);
			mImageView_img_rixi = (ImageView) view01.findViewById(R.id.img_rixi);

			mTextView_text_yuantu = (TextView) view01.findViewById(R.id.text_yuantu);
			mTextView_text_wuhou = (TextView) view01.findViewById(R.id.text_wuhou);
			mTextView_text_wanqiu = (TextView) view01.findViewById(R.id.text_wanqiu);
			mTextView_text_huohong = (TextView) view01.findViewById(R.id.text_huohong);
			mTextView_text_rixi = (TextView) view01.findViewById(R.id.text_rixi);
			mImageView_img_yuantu.setOnClickListener(new BianKuangOnClickListener());
			mImageView_img_wuhou.setOnClickListener(new BianKuangOnClickListener());
			mImageView_img_wanqiu.setOnClickListener(new BianKuangOnClickListener());
			mImageView_img_huohong.setOnClickListener(new BianKuangOnClickListener());
			mImageView_img_rixi.setOnClickListener(new BianKuangOnClickListener());
			popupWidth = view01.getMeasuredWidth();
			popupHeight = view01.getMeasuredHeight();
			popupWindow = new PopupWindow(view01, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(buttom_edit, 10, 10);
			// The message is posted, so the handler puts the original image on the first thumbnail
			// after this method returns.
			handle.sendEmptyMessage(BIAN_KUANG);
			break;
		case R.id.wenzi:
			View viewYinGuo = LayoutInflater.from(mContext).inflate(R.layout.popup_wenzi, null);
			viewYinGuo.measure(0, 0);
			mSeekBar_seek_toumingdu = (SeekBar) viewYinGuo.findViewById(R.id.seek_toumingdu);
			mTextView_text_toumingdu = (TextView) viewYinGuo.findViewById(R.id.text_toumingdu);
			// The number label updates live while dragging, but the opacity is applied only on
			// release, through TEXT_PIC.
			mSeekBar_seek_toumingdu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				/**
				 * 停止拖动seekbar
				 */
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					LogUtils.e("",seekBar.getProgress()+"");
					Message msg = new Message();
					msg.what = TEXT_PIC;
					msg.arg1 = seekBar.getProgress();
					handle.sendMessage(msg);
				}

				/**
				 * 开始拖动seekbar
				 */
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				/**
				 * seekbar进度值改变时
				 */
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					mTextView_text_toumingdu.setText("" + seekBar.getProgress());
				}

			});
			popupWidth = viewYinGuo.getMeasuredWidth();
			popupHeight = viewYinGuo.getMeasuredHeight();
			popupWindow = new PopupWindow(viewYinGuo, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(buttom_edit, 10, 10);
			break;
		case R.id.duibidu:
			View viewContrast = LayoutInflater.from(mContext).inflate(R.layout.popup_duibidu, null);
			viewContrast.measure(0, 0);
			imgPath = this.getIntent().getStringExtra("camera_path");
			// Enhancement starts from the current filterBitmap, so it builds on filters and frames
			// already applied; reopening the popup restarts from the then-current image.
			bitmapSrc = filterBitmap;
			saturationSeekBar = (SeekBar) viewContrast.findViewById(R.id.saturation);
			// All three sliders range over 0..255 and start at 128; the listener is attached after
			// setProgress, so the initial value triggers no enhancement.
			saturationSeekBar.setMax(255);
			saturationSeekBar.setProgress(128);
			saturationSeekBar.setOnSeekBarChangeListener(new MySeekbarListener());

			brightnessSeekBar = (SeekBar) viewContrast.findViewById(R.id.brightness);
			brightnessSeekBar.setMax(255);
			brightnessSeekBar.setProgress(128);
			brightnessSeekBar.setOnSeekBarChangeListener(new MySeekbarListener());

			contrastSeekBar = (SeekBar) viewContrast.findViewById(R.id.contrast);
			contrastSeekBar.setMax(255);
			contrastSeekBar.setProgress(128);
			contrastSeekBar.setOnSeekBarChangeListener(new MySeekbarListener());

			pe = new PhotoEnhance(bitmapSrc);
			mImageView_img_edit.setImageBitmap(bitmapSrc);

			popupWidth = viewContrast.getMeasuredWidth();
			popupHeight = viewContrast.getMeasuredHeight();

			popupWindow = new PopupWindow(viewContrast, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
			popupWindow.setTouchInterceptor(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAsDropDown(buttom_edit, 10, 10);
			break;
		default:
			break;
		}
	}

	// popupwindow duibidu
	private SeekBar brightnessSeekBar;
	/**
	 * pregress is shared by all three sliders' listeners and holds the latest progress of
	 * whichever slider is being dragged.
	 */
	private SeekBar saturationSeekBar;
	private SeekBar contrastSeekBar;

	private int pregress = 0;
	private PhotoEnhance pe;
	private Bitmap bit = null;

	private void recycle() {
		bitmap_recycle(pictureBitmap);
		bitmap_recycle(newBitmap);
		bitmap_recycle(oldBitmap);
		bitmap_recycle(cacheBitmap);
		bitmap_recycle(filterBitmap);
	}

	/**
	 * Null-guarded, because a field can still be null if decoding failed before assignment.
	 */
	private void bitmap_recycle(Bitmap bitmap) {
		// 释放Bitmap图片
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * Copies newBitmap into a row-major int array with stride srcWidth, passes it to the
	 * NativeFilters call selected by filterType with strength degree, and wraps the returned array
	 * in a new ARGB_8888 bitmap; the bitmap argument is not read, and a 1000x800 image needs
	 * 800,000 ints.
	 */
	private Bitmap updatePicture(float degree, int filterType, Bitmap bitmap) {
		int[] dataResult = null;
		int[] pix = new int[srcWidth * srcHeight];
		newBitmap.getPixels(pix, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		switch (filterType) {
		case 1314:
			dataResult = nativeFilters.ToGray(pix, srcWidth, srcHeight, degree);
			break;
		case 1315:
			// Scales the strength into a block size: degree 1 gives 30, and degree 0.5 gives 15
			// after truncation.
			int mosatic = (int) (30 * degree);
			dataResult = nativeFilters.ToMosatic(pix, srcWidth, srcHeight, mosatic);
			break;
		case 1316:
			dataResult = nativeFilters.ToNostalgic(pix, srcWidth, srcHeight, degree);
			break;
		case 1317:
			dataResult = nativeFilters.ToLOMO(pix, srcWidth, srcHeight, degree);
			break;
		case 1318:
			dataResult = nativeFilters.ToComics(pix, srcWidth, srcHeight, degree);
			break;
		case 1319:
			dataResult = nativeFilters.ToBlackWhite(pix, srcWidth, srcHeight, degree);
			break;
		case 1320:
			dataResult = nativeFilters.ToNegative(pix, srcWidth, srcHeight, degree);
			break;
		case 1321:
			dataResult = nativeFilters.ToBrown(pix, srcWidth, srcHeight, degree);
			break;
		case 1322:
			dataResult = nativeFilters.ToSketchPencil(pix, srcWidth, srcHeight, degree);
			break;
		case 1323:
			dataResult = nativeFilters.ToOverExposure(pix, srcWidth, srcHeight, degree);
			break;
		case 1325:
			dataResult = nativeFilters.ToWhiteLOG(pix, srcWidth, srcHeight, 1313, degree);
			break;
		case 1328:
			dataResult = nativeFilters.ToSoftness(pix, srcWidth, srcHeight, degree);
			break;
		case 1329:
			dataResult = nativeFilters.ToNiHong(pix, srcWidth, srcHeight, degree);
			break;
		case 1330:
			dataResult = nativeFilters.ToSketch(pix, srcWidth, srcHeight, degree);
			break;
		case 1332:
			dataResult = nativeFilters.ToRelief(pix, srcWidth, srcHeight, degree);
			break;
		default:
			break;
		}
		return Bitmap.createBitmap(dataResult, srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Decodes the intent's image path and points all five working bitmaps at the result; it must
	 * follow initView, because it sets the preview view.
	 */
	private void findDate() {
		picturePath = this.getIntent().getStringExtra("camera_path");
		Log.e(picturePath, "asdasdasd");
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A value of 1 decodes at full resolution; 2 would halve each side and quarter the memory.
		option.inSampleSize = 1;
		try {
			pictureBitmap = BitmapFactory.decodeFile(picturePath, option);
			// Aliasing every field to one object means later steps replace references rather than
			// copying pixels.
			oldBitmap = pictureBitmap;
			newBitmap = pictureBitmap;
			cacheBitmap = pictureBitmap;
			filterBitmap = pictureBitmap;
			srcWidth = pictureBitmap.getWidth();
			srcHeight = pictureBitmap.getHeight();
			Log.i("pic_edit", "srcWidth = " + srcWidth + " srcHeight = " + srcHeight);
			mImageView_img_edit.setImageBitmap(filterBitmap);
		} catch (OutOfMemoryError e) {
			LogUtils.e("OutOfMemoryError", "OutOfMemoryError");
			Toast.makeText(getApplicationContext(),"failed", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	/**
	 * Returns a new ARGB_8888 copy of bitmap with the text drawn in white, size 30 px, at the
	 * given alpha, centred near the bottom edge; the source is not modified.
	 */
	private Bitmap drawTextAtBitmap(Bitmap bitmap, String text,int alpha) {
		int x = bitmap.getWidth();
		int y = bitmap.getHeight();
		Bitmap newbit = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newbit);
		TextPaint paint = new TextPaint();
		// The paint still has full alpha here, so the source is copied opaque, and the caption
		// alpha is set only afterwards.
		canvas.drawBitmap(bitmap, 0, 0, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(alpha);
		paint.setTextSize(30);
		paint.setTextAlign(Paint.Align.CENTER);
		// Lines wrap at the image width; with Paint.Align.CENTER each line is centred on the
		// translated origin.
		StaticLayout sl = new StaticLayout(text, paint, x,
				Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		// For a 720x1280 image the origin moves to (360, 1180), so the first line starts 100 px
		// above the bottom, centred horizontally.
		canvas.translate(x / 2f, y - 100);
		sl.draw(canvas);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return newbit;
	}

	/**
	 * 
	 * @param bitmap
	 *            原图
	 * @param pixels
	 *            未使用
	 * @param color
	 *            边框颜色
	 */
	public Bitmap toRoundCorner(Bitmap bitmap, int pixels,String color) {
	    // Draws bitmap into a same-sized bitmap with the given paint colour, then strokes a
	    // rectangle around the whole canvas as a border.
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
	    Bitmap.Config.ALPHA_8);
	    Canvas canvas = new Canvas(output);

	    Rect rect = canvas.getClipBounds();

	    Paint paint = new Paint();
	    paint.setColor(Color.parseColor(color));
	    paint.setStyle(Paint.Style.STROKE);

	    canvas.drawBitmap(bitmap, 0, 0, paint);

	    //画边框	
	    paint.setStrokeWidth(20f);
	    // The 20 px stroke is centred on the clip rectangle's edge, so about 10 px of it lies
	    // inside the bitmap.
	    canvas.drawRect(rect, paint);
	    return output;
	}

	/**
	 * Creates the file, writes mBitmap to it as PNG, then flushes and closes the stream.
	 */
	public static void saveBitmap(String path, Bitmap mBitmap)
			throws IOException {
		File f = new File(path);
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			LogUtils.e("", e.toString());
			// Rethrown so that the save branch in the handler catches it and shows the failure
			// toast.
			throw e;
		}
		// PNG is lossless, so the quality value 100 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		// Failures in flush and close are only logged and not thrown, so the caller still goes on
		// to SaveActivity.
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("", e.toString());
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			LogUtils.e("", e.toString());
		}
	}
//滤镜效果
	private Bitmap drawColorBitmap(Bitmap bitmap,float[] colorArray){
		// Draws bitmap onto a new ARGB_8888 canvas through a ColorMatrixColorFilter built from
		// colorArray, so every pixel is transformed by the matrix rows.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
	    Paint paint = new Paint();
	    Paint myPaint = new Paint();
	    canvas.drawBitmap(output, 0, 0, myPaint);

    // 1.实例化ColorMatrix对象
    ColorMatrix myColorMatrix = new ColorMatrix();
    // 2.设置色彩变化数组
    myColorMatrix.set(colorArray);
    // 3.创建颜色过滤器 ColorMatrixColorFilter
    ColorMatrixColorFilter cf = new ColorMatrixColorFilter(myColorMatrix);
    // 4.给画笔添加颜色矩阵效果
    myPaint.setColorFilter(cf);
    // 5.用带颜色矩阵的画笔把原图画到画布上
    canvas.drawBitmap(bitmap, 0, 0, myPaint);
	    return output;
	}
	  // 按边框图叠加: 边框图中接近黑色的像素保留原图, 其余取边框图
	  private Bitmap alphaLayer(Bitmap bmp,Context mContext){
		  // Scales the photo_kuang_3 drawable to the source's size and blends it pixel by pixel
		  // into a new bitmap; it returns null if memory runs out.
		  Bitmap bitmap=null;
		 try{
			 
		  int width=bmp.getWidth();
		  int height=bmp.getHeight();
		  
		  bitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		  
		  Bitmap overlay = BitmapFactory.decodeResource(mContext.getResources(),
	                R.drawable.photo_kuang_3);
	        int w = overlay.getWidth();
	        int h = overlay.getHeight();
	        // Example: a 400x400 source with a 100x200 overlay gives scaleX 4 and scaleY 2, so
	        // overlayCopy matches the source exactly and getPixel(i, k) stays in bounds.
	        float scaleX = width * 1.0f / w;
	        float scaleY = height * 1.0f / h;
	        Matrix matrix = new Matrix();
	        matrix.postScale(scaleX, scaleY);
	        Bitmap overlayCopy = Bitmap.createBitmap(overlay, 0, 0, w, h, matrix,
	                true);
		  
		  int pixColor=0;
		  int layColor=0;
		  int layR=0,layG=0,layB=0,layA=0;	  
		  int pixR=0,pixG=0,pixB=0,pixA=0;
		  
		  int newR=0,newG=0,newB=0,newA=0;
		  int newColor=0;
		  
		  float alphaR=1,alphaG=1,alphaB=1;
	    
		  // Walks column by column with getPixel and setPixel on each pixel, so the cost grows
		  // with width*height.
		  for(int i=0;i<width;i++){
			  for(int k=0;k<height;k++){
				  pixColor=bmp.getPixel(i, k);
				  layColor = overlayCopy.getPixel(i, k);
				  pixR=Color.red(pixColor);
				  pixG=Color.green(pixColor);
				  pixB=Color.blue(pixColor);
				  pixA=Color.alpha(pixColor);
				  layR=Color.red(layColor);
				  layG=Color.green(layColor);
				  layB=Color.blue(layColor);
				  layA=Color.alpha(layColor);
				  
				  float alpha = 0.0F;
				  // An overlay pixel of (10, 5, 15) counts as near-black and keeps the source
				  // pixel; (200, 30, 30) has alpha 0 and takes the overlay pixel instead.
				  if(layR<20&&layG<20&&layB<20){
					  alpha=1.0f;
				  }
				  alphaR=alpha;
				  alphaG=alpha;
				  alphaB=alpha;
				  newR=(int)(pixR*alphaR+layR*(1-alphaR));
				  newG=(int)(pixG*alphaG+layG*(1-alphaG));
				  newB=(int)(pixB*alphaB+layB*(1-alphaB));
				  newA=(int)(pixA*alpha+layA*(1-alpha));
				  // Because alpha is only 0 or 1, each channel already equals one of the two
				  // inputs, so these clamps never change it.
				  newR=Math.min(255, Math.max(0, newR));
				  newG=Math.min(255, Math.max(0, newG));
				  newB=Math.min(255, Math.max(0, newB));
				  newA=Math.min(255, Math.max(0, newA));
					newColor=Color.argb(newA, newR, newG, newB);
				bitmap.setPixel(i, k, newColor);
			  }
		  }
		 }catch(OutOfMemoryError e){
			 LogUtils.e("OutOfMemoryError", "OutOfMemoryError"); 
			 return null;
		 }
		return bitmap;
	    
	  }
	// popupwindow duibidu class
	private class MySeekbarListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Records the progress of any moving slider in the shared pregress field; the enhancement
		 * itself waits until the drag ends.
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			pregress = progress;

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			int type = 0;
			switch (seekBar.getId()) {
			case R.id.saturation:
				pe.setSaturation(pregress);//饱和度
				type = 0;
				break;
			case R.id.brightness:
				pe.setBrightness(pregress);//亮度
				type = 1;
				break;
			case R.id.contrast:
				pe.setContrast(pregress);//对比度
				type = 2;
			}
			// The enhanced bitmap is shown and becomes filterBitmap, which save uses.
			bit = pe.handleImage(type);
			mImageView_img_edit.setImageBitmap(bit);	
			filterBitmap = bit;

		}
	}

	// popupwindow lvjing class
	private class FilterOnClickListener implements View.OnClickListener {
		/**
		 * The first thumbnail redraws newBitmap through the identity matrix; every other thumbnail
		 * sets a filter code and runs updatePicture at full strength 1.
		 */
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img_yuantu:
				LogUtils.e("", "");
				
				// Copies newBitmap unchanged, which discards any filter result but keeps whatever
				// newBitmap holds.
				filterBitmap = drawColorBitmap(newBitmap, colorArray0);
				mImageView_img_edit.setImageBitmap(filterBitmap);
				break;
			case R.id.img_wuhou:
				LogUtils.e("", "");
				filterType = 1317;
				break;
			case R.id.img_wanqiu:
				LogUtils.e("", "");
				filterType = 1321;
				break;
			case R.id.img_huohong:
				LogUtils.e("", "");
				filterType = 1319;
				break;
			case R.id.img_rixi:
				LogUtils.e("", "");
				filterType = 1328;
				break;
			case R.id.img_new1:
				filterType = 1329;
				break;
			case R.id.img_new2:
				filterType = 1322;
				break;
			case R.id.img_new3:
				filterType = 1318;
				break;
			case R.id.img_new4:
				filterType = 1319;
				break;
			case R.id.img_new5:
				filterType = 1330;
				break;
			default:
				break;
			}
			// The check skips the native filter for the identity case, which has already set
			// filterBitmap.
			if (view.getId() != R.id.img_yuantu) {
				filterBitmap = updatePicture(1, filterType, filterBitmap);
				mImageView_img_edit.setImageBitmap(filterBitmap);
			}
		}
	}

	// popupwindow biankuang class
	private class BianKuangOnClickListener implements View.OnClickListener {
		/**
		 * Builds a PhotoFrame over the current filterBitmap, so frames sit on top of earlier
		 * filters and enhancements; a later filter reads newBitmap instead, so it replaces the
		 * frame.
		 */
		@Override
		public void onClick(View view) {
			cacheBitmap = filterBitmap;
			mImageFrame = new PhotoFrame(PicEditActivity.this,cacheBitmap);
			switch (view.getId()) {
			case R.id.img_yuantu:
				LogUtils.e("", "");
				// Resets every working bitmap to the decoded original, which drops all filters,
				// frames and enhancements.
				mImageView_img_edit.setImageBitmap(oldBitmap);
				newBitmap = oldBitmap;
				cacheBitmap = oldBitmap;
				filterBitmap = oldBitmap;
				break;
			case R.id.img_wuhou:
				LogUtils.e("", "");
				mImageFrame.setFrameType(1);
				mImageFrame.setFrameResources(R.drawable.photo_biankuang1);
				cacheBitmap = mImageFrame.combineFrameRes();
				mImageView_img_edit.setImageBitmap(cacheBitmap);
				
				break;
			case R.id.img_wanqiu:
				LogUtils.e("", "");
				mImageFrame.setFrameType(1);
				mImageFrame.setFrameResources(R.drawable.photo_biankuang2);
				cacheBitmap = mImageFrame.combineFrameRes();
				mImageView_img_edit.setImageBitmap(cacheBitmap);
				break;
			case R.id.img_huohong:
				LogUtils.e("", "");
				mImageFrame.setFrameType(1);
				mImageFrame.setFrameResources(R.drawable.photo_biankuang3);
				cacheBitmap = mImageFrame.combineFrameRes();
				mImageView_img_edit.setImageBitmap(cacheBitmap);
				break;
			case R.id.img_rixi:
				LogUtils.e("", "");
				mImageFrame.setFrameType(1);
				mImageFrame.setFrameResources(R.drawable.photo_biankuang4);
				cacheBitmap = mImageFrame.combineFrameRes();
				mImageView_img_edit.setImageBitmap(cacheBitmap);
				break;
			default:
				break;
			}
			// Every branch leaves its result in cacheBitmap, so this one assignment makes it the
			// image that saving writes.
			filterBitmap = cacheBitmap;

		}
	}
}
