package com.talveno.julong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.talveno.fragment.OneFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Cuts a part of at most 30 seconds out of a video that is longer ("photo_list", one path) into
 * OneFragment.fileCutpathString, then sends the part on to FasongActivity as a short video is.
 */
public class CutVideoActivity extends Activity {
	/**
	 * Window length in seconds; it sets both the seek bar's range and the end of the window.
	 */
	private static final int MAX_SECONDS = 30;
	/**
	 * Handler code posted by the cut thread, with the cut's return value in arg1.
	 */
	private static final int CUT_DONE = 0x901;

	private String TAG = "nlf_CutVideoActivity";
	private DCamAPI mDCamAPI;
	private ProgressDialog mProgressDialog;

	private ImageView back;
	private TextView cut_name, cut_length, cut_range;
	private SeekBar cut_seek;
	private Button cut_ok;

	private String photo_path;// 传入的路径
	private String localPath;// 去掉file://的路径
	private String cutPath;// 剪切后的文件
	private int fileTime = 0;// 视频总时长
	private int startTime = 0;

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CUT_DONE:
				mProgressDialog.dismiss();
				LogUtils.e(TAG, "TALVENO_LibCutFile:" + msg.arg1);
				if (msg.arg1 > 0) {
					// The part goes on in the same form as the path came in.
					ArrayList<String> photo_sendPath = new ArrayList<String>();
					if (photo_path.startsWith("file://")) {
						photo_sendPath.add("file://" + cutPath);
					} else {
						photo_sendPath.add(cutPath);
					}
					Intent intent = new Intent(CutVideoActivity.this, FasongActivity.class);
					intent.putStringArrayListExtra("photo_list", photo_sendPath);
					// Video type plus "fromxiangceng" "true" make FasongActivity take photo_list
					// as its one file.
					intent.putExtra("add_type", 2);
					intent.putExtra("fromxiangceng", "true");
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(CutVideoActivity.this, R.string.jianqieshibai,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cutvideoactivity);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.qingshaodeng));
		// Not cancelable; only the cut result or onDestroy dismisses it.
		mProgressDialog.setCancelable(false);

		back = (ImageView) findViewById(R.id.btn1);
		cut_name = (TextView) findViewById(R.id.cut_name);
		cut_length = (TextView) findViewById(R.id.cut_length);
		cut_range = (TextView) findViewById(R.id.cut_range);
		cut_seek = (SeekBar) findViewById(R.id.cut_seek);
		cut_ok = (Button) findViewById(R.id.cut_ok);

		photo_path = getIntent().getStringExtra("photo_list");
		localPath = photo_path;
		if (localPath.startsWith("file://")) {
			localPath = localPath.substring(7);
		}
		// Text after the last '/'; a path without '/' gives lastIndexOf -1, so the whole path is
		// used.
		String name = localPath.substring(localPath.lastIndexOf("/") + 1);
		// Joined with no separator added, so the folder string supplies it.
		cutPath = OneFragment.fileCutpathString + name;
		cut_name.setText(name);

		DateReciveThread.getInstance(this);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		// videoinfo[3] is the length in seconds
		int[] videoinfo = new int[5];
		int nRet = mDCamAPI.TALVENO_LibOpenReadFile(localPath, 10, videoinfo, Build.VERSION.SDK_INT);
		LogUtils.e(TAG, "TALVENO_OpenReadFile:" + nRet + " totaltime:" + videoinfo[3]);
		fileTime = videoinfo[3];
		cut_length.setText(getString(R.string.shipinchangdu, fileTime));
		// For a 75 s video the maximum is 45 and the windows run from 0–30 to 45–75; for a 20 s
		// video the maximum is 0 and the range is 0–20.
		cut_seek.setMax(Math.max(0, fileTime - MAX_SECONDS));
		showRange();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cut_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				startTime = progress;
				showRange();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		cut_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copied on the main thread before the worker starts, so moving the bar during the
				// cut does not change it.
				final int from = startTime;
				final int to = getEndTime();
				mProgressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Creates the cut folder if it is missing; an existing one is left as it
						// is.
						new File(OneFragment.fileCutpathString).mkdirs();
						int ret = mDCamAPI.TALVENO_LibCutFile(localPath, cutPath, from, to, 0);
						// Bound to mhandler, so the result is handled on the main thread.
						Message msg = mhandler.obtainMessage(CUT_DONE);
						msg.arg1 = ret;
						msg.sendToTarget();
					}
				}).start();
			}
		});
	}

	private int getEndTime() {
		return Math.min(startTime + MAX_SECONDS, fileTime);
	}

	private void showRange() {
		cut_range.setText(getString(R.string.jiequshijian, startTime, getEndTime()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the screen goes would be left attached to a dead window.
		mProgressDialog.dismiss();
	}
}
