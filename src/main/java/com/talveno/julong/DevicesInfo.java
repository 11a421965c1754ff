/*
 * Shows the connected camera's storage card usage and runs two device tasks: formatting the card
 * and upgrading the firmware. Requests go out through the DCamAPI taken from the shared
 * DateReciveThread. Replies arrive in OnCallbackIOData on the callback thread, which strips an
 * 8-byte header and posts the payload to the handler, keyed by IO control type. The handler runs
 * on the main thread, decodes little-endian integers, and updates the PinChart, text views and
 * dialogs. Formatting loops through CHECK_SD_STATUS messages until a type-79 reply reports 0 or
 * -1; an upgrade runs request, type-70 ready reply, then sending the .bin file.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.OneFragment;
import com.talveno.fragment.ThreeFragment;
import com.talveno.service.DateReciveThread;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/***
 * 设备容量图
 *
 */
public class DevicesInfo extends Activity implements View.OnClickListener,
		IDataFromCam {
	private static String TAG = "nlf_deviceInfo";
	private PinChart mChart;
	private ImageView mImageView_btn1;
	private Button geshihua;
	private TextView mEditView_dangqian;
	private TextView mEditView_zuixin;
	private TextView mEditView_yiyong;
	private TextView mEditView_shengyu;
	private Button gengxin_device;
	private TextView mTextView_title;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog1;
	private Handler handler;
	/**
	 * Payload of the last handler message that carried an obj; messages without one (the local
	 * constants below) leave it unchanged.
	 */
	private byte[] ioData;
	private Context mContext;
	private DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;
	/**
	 * One parser reused for every packet; it is only touched from OnCallbackIOData.
	 */
	private IODataInfo objIODataInfo = new IODataInfo();
	/**
	 * Local message codes share the handler switch with device IO control types, so they must not
	 * collide with any type the device sends.
	 */
	private final static int CHECK_SD_STATUS = 53521;// 检测SD是否格式化成功
	private final static int UPDATEDEV_VER = 53522;
	private final static int SHENGJISHIBAI = 53523;
	private final static int CHAOSHI = 53524;

	/**
	 * The per-category sizes are filled only by an info reply longer than 51 bytes and are not
	 * reset before each reply, unlike the three totals below.
	 */
	int videoSize1;
	private int availableSize = 0;
	private int UseSize = 0;
	int videoSize;
	private int SDSize = 0;
	/**
	 * Passed as-is to TALVENO_LibClientSendUpgradeReq.
	 */
	private String pwd = "12345678";
	/**
	 * Firmware file base name read from preferences; "null" (the string) means no newer version is
	 * known, and the local file path and download URL are both built as newVersion + ".bin".
	 */
	private static String newVersion;
	private String newVersion2;
	int videoSize2;
	int videoSize3;
	int pictureSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicesinfo);
		// 格式化加载进度条
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(
				R.string.zhengzaigeshihua));
		progressDialog.setCancelable(false);
		// 更新设备固件加载进度条
		progressDialog1 = new ProgressDialog(this);
		progressDialog1.setMessage(getResources().getString(
				R.string.shengjigujian));
		progressDialog1.setCancelable(false);
		initView();
		// The handler is created in onCreate, so dispatchMessage runs on the main thread, where
		// views, dialogs and toasts may be touched.
		handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				// Only OnCallbackIOData sets obj, always to a byte array with the header removed.
				if (msg.obj != null) {
					ioData = (byte[]) msg.obj;
					LogUtils.e("", ":" + msg.what
							+ ioData.toString() + "::" + ioData.length);
				}
				switch (msg.what) {
				case 239: // DCAM_IOCTRL_TYPE_DC_GET_TFCARD_INFO_RESP
					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_DC_GET_TFCARD_INFO_RESP");
					availableSize = 0;
					UseSize = 0;
					SDSize = 0;
					// Bytes 0..3 form a little-endian signed int: 01 00 00 00 gives 1, and 90 E8
					// FF FF gives 0xFFFFE890, which is -6000.
					int ret = (ioData[0] & 0xFF) | ((ioData[1] & 0xFF) << 8)
							| ((ioData[2] & 0xFF) << 16)
							| ((ioData[3] & 0xFF) << 24);
					if (ret == 1) {
						// Payload layout: total at 4, used at 8, available at 12, first video size
						// at 24, picture at 32, second video at 36, third video at 48. The highest
						// byte read is 51, so at least 52 bytes are needed.
						if (ioData.length > 51) {
							availableSize = (ioData[12] & 0xFF)
									| ((ioData[13] & 0xFF) << 8)
									| ((ioData[14] & 0xFF) << 16)
									| ((ioData[15] & 0xFF) << 24);
							UseSize = (ioData[8] & 0xFF)
									| ((ioData[9] & 0xFF) << 8)
									| ((ioData[10] & 0xFF) << 16)
									| ((ioData[11] & 0xFF) << 24);
							SDSize = (ioData[4] & 0xFF)
									| ((ioData[5] & 0xFF) << 8)
									| ((ioData[6] & 0xFF) << 16)
									| ((ioData[7] & 0xFF) << 24);
							videoSize1 = (ioData[24] & 0xFF)
									| ((ioData[25] & 0xFF) << 8)
									| ((ioData[26] & 0xFF) << 16)
									| ((ioData[27] & 0xFF) << 24);
							videoSize2 = (ioData[36] & 0xFF)
									| ((ioData[37] & 0xFF) << 8)
									| ((ioData[38] & 0xFF) << 16)
									| ((ioData[39] & 0xFF) << 24);
							videoSize3 = (ioData[48] & 0xFF)
									| ((ioData[49] & 0xFF) << 8)
									| ((ioData[50] & 0xFF) << 16)
									| ((ioData[51] & 0xFF) << 24);
							pictureSize = (ioData[32] & 0xFF)
									| ((ioData[33] & 0xFF) << 8)
									| ((ioData[34] & 0xFF) << 16)
									| ((ioData[35] & 0xFF) << 24);
						}
						LogUtils.e("", "可用" + availableSize + "M");
						LogUtils.e("", "总共" + SDSize + "M");
						LogUtils.e("", "已用" + UseSize);
						videoSize = videoSize1 + videoSize2 + videoSize3;
						LogUtils.e("", "普通录像使用" + videoSize1 + "抓拍录像使用"
								+ videoSize2 + "报警录像使用" + videoSize3
								+ "抓拍图片使用" + pictureSize);
						// Turns each size into its share of 360 degrees, e.g. available 600, video
						// 300, 50 and 30, picture 20 gives omAll 1000 and angles 216, 108, 18,
						// 10.8 and 7.2. If every size is 0, omAll is 0 and each int/float division
						// yields NaN.
						int[] qu = new int[] { availableSize, videoSize1,
								videoSize2, videoSize3, pictureSize };
						float omAll = availableSize + videoSize1 + videoSize2
								+ videoSize3 + pictureSize;
						float[] quByAngle = new float[] { availableSize / omAll
								* 360, videoSize1 / omAll * 360,
								videoSize2 / omAll * 360, videoSize3 / omAll
										* 360, pictureSize / omAll * 360 };
						mChart.setHumidity2(quByAngle);
						mChart.setHumidity(qu);
						mChart.setOK(0);
						// After the new values and state 0 are set, each angle is subtracted from
						// the chart's matching mSweep entry, index for index across all five
						// slots.
						for (int i = 0; i < quByAngle.length; i++) {
							mChart.mSweep[i] -= quByAngle[i];
						}
						mEditView_yiyong.setText(Integer.toString(UseSize)+ "M");
						mEditView_shengyu.setText(Integer.toString(availableSize)+ "M");
					} else {
						// Each known error code picks its own chart state (1, 2 or 3) and toast;
						// any other non-1 value sets state 4 and only logs.
						if (-6000 == ret) {
							mChart.setOK(1);
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.qinganzhuangSDCard),
									Toast.LENGTH_LONG).show();
						} else if (-6001 == ret) {
							mChart.setOK(2);
							Toast.makeText(getApplicationContext(),
									getString(R.string.SDCardyichang),
									Toast.LENGTH_LONG).show();
						} else if (-6002 == ret) {
							mChart.setOK(3);
							Toast.makeText(getApplicationContext(),
									getString(R.string.SDduquzhong),
									Toast.LENGTH_LONG).show();
						} else {
							mChart.setOK(4);
							LogUtils.e("", "SD卡出问题了");
						}
					}
					break;
				case 77: // 格式化指令的回复
					// Result 1 means the device accepted the format command; the progress dialog
					// then stays up until a status reply of 0 or -1 dismisses it.
					if (((ioData[0] & 0xFF) | ((ioData[1] & 0xFF) << 8)
							| ((ioData[2] & 0xFF) << 16)
							| ((ioData[3] & 0xFF) << 24)) == 1) {
						// 执行了格式化,显示格式化进度条:循环查询
						progressDialog.show();
					} else {
						LogUtils.e("", "格式化指令失效");
					}
					break;
				case 79: // 格式化状态查询的回复
					if (((ioData[0] & 0xFF) | ((ioData[1] & 0xFF) << 8)
							| ((ioData[2] & 0xFF) << 16)
							| ((ioData[3] & 0xFF) << 24)) == 1) {
						// 监测到下发了查询指令
						int geshihuastatus = ioData[4];
						LogUtils.e("", geshihuastatus + "");
						if (geshihuastatus == 0) {
							LogUtils.e("", "格式化成功");
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(),getString(R.string.geshihuachenggong),Toast.LENGTH_SHORT).show();
							
							// A new info request redraws the chart with the freshly formatted
							// card's sizes.
							mDCamAPI.TALVENO_LibGetTFInfo();	
						} else if (geshihuastatus == 1) {
							// 5s后再查询
							handler.sendEmptyMessageDelayed(CHECK_SD_STATUS,5000);
							LogUtils.e("", "格式化ing");
						} else if (geshihuastatus == -1) {
							LogUtils.e("", "格式化失败");
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(),getString(R.string.shezhishibai),Toast.LENGTH_SHORT).show();
						}

					} else {
						LogUtils.e("", "查询失败");
					}
					break;
				case 70: // DCAM_IOCTRL_TYPE_UPGRADE_READY
					int ret4 = (ioData[0] & 0xFF) | ((ioData[1] & 0xFF) << 8)
							| ((ioData[2] & 0xFF) << 16)
							| ((ioData[3] & 0xFF) << 24);
					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_UPGRADE_READY " + ret4);
					if (ret4 == 1) {
						// Device reported it is ready, so the file is sent on a worker thread,
						// keeping the main thread free during the transfer. A result of 0 or less
						// posts SHENGJISHIBAI so the toast is shown from the handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								int ret3 = mDCamAPI
										.TALVENO_LibClientSendUpdateFile(OneFragment.Fly_VIDEOpaththum
												+ newVersion + ".bin");
								LogUtils.e(TAG, " 更新device固件:"
										+ OneFragment.Fly_VIDEOpaththum
										+ newVersion + ".bin  " + ret3);
								if (ret3 <= 0) {
									LogUtils.e(TAG, "ClientSendUpgradeReq失败");
									progressDialog1.dismiss();
									handler.sendEmptyMessage(SHENGJISHIBAI);
								}
							}
						}).start();
					} else if (ret4 == -1) {
						// -1 and -5004 show different failure strings; any other value is ignored.
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.shengjishibai),
								Toast.LENGTH_SHORT).show();
					} else if (ret4 == -5004) {
						Toast.makeText(
								getApplicationContext(),
								getString(R.string.shengjishibai2),
								Toast.LENGTH_SHORT).show();
					}
					break;
				// 升级成功
				case 72:
					Toast.makeText(getApplicationContext(),
							getString(R.string.shengjichenggong),
							Toast.LENGTH_SHORT).show();
					break;
				// 升级失败
				case 73:
					Toast.makeText(getApplicationContext(),
							getString(R.string.shengjishibai),
							Toast.LENGTH_SHORT).show();
					break;
				case CHECK_SD_STATUS:
					// One step of the format status loop, started 5 seconds after the confirm
					// dialog and repeated while status replies report 1.
					mDCamAPI.TALVENO_LibSDFormat();
					break;
				case UPDATEDEV_VER:
					// The download runs off the main thread, since Android forbids network access
					// there. An IOException is only printed, so no toast appears and the upgrade
					// is not started.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String urlString = "http://downloads.example/Customer/a110_device/"
									+ newVersion + ".bin";
							LogUtils.e(TAG, "urlString:" + urlString);
							try {
								downLoadFromUrl(urlString, newVersion + ".bin",
										OneFragment.Fly_VIDEOpaththum);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
					break;
				// 升级失败
				case SHENGJISHIBAI:
					Toast.makeText(getApplication(), R.string.shengjishibai,
							Toast.LENGTH_LONG).show();
					break;
				// 升级超时
				case CHAOSHI:
					// Posted 30 seconds after the upgrade button starts an upgrade, whatever the
					// outcome, and only hides the upgrade dialog.
					progressDialog1.dismiss();
					break;
				}
			}
		};
		// The listener is registered before TALVENO_LibGetTFInfo, so the info reply reaches
		// OnCallbackIOData.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = mDateReciveThread.getmDCamAPI();
		mDCamAPI.regIDataListener(this);
		// 获取SD卡信息
		mDCamAPI.TALVENO_LibGetTFInfo();
	}

	/**
	 * Pairs with onStop: the listener is removed while the activity is hidden and added back when
	 * it returns; onCreate covers the first registration.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mDCamAPI.regIDataListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mDCamAPI.unregIDataListener(this);
	}

	private void initView() {
		mChart = (PinChart) findViewById(R.id.shanxingtu);
		mImageView_btn1 = (ImageView) findViewById(R.id.btn1);
		mTextView_title = (TextView) findViewById(R.id.title);
		mTextView_title.setText(getString(R.string.shebeirongliang));
		mImageView_btn1.setOnClickListener(this);
		geshihua = (Button) findViewById(R.id.geshihua);
		geshihua.setOnClickListener(this);
		mEditView_dangqian = (TextView) findViewById(R.id.dangqian_version);
		mEditView_zuixin = (TextView) findViewById(R.id.zuixin_version);
		mEditView_yiyong = (TextView) findViewById(R.id.yiyongrongliang);
		mEditView_shengyu = (TextView) findViewById(R.id.shengyurongliang);

		// Only the text after the last '-' is shown, e.g. "abc-1.2" shows "1.2"; with no '-' the
		// index is -1 + 1 = 0 and the whole string is shown.
		newVersion = (String) SharedPreferencesManager.getData(this,
				"newVersion", "null");
		if (!newVersion.equals("null")) {
			int inde = newVersion.lastIndexOf("-") + 1;
			newVersion2 = newVersion.substring(inde, newVersion.length());
			mEditView_zuixin.setText(newVersion2);
		} else {
			mEditView_zuixin.setText(R.string.meiyouzuixinbanben);
		}
		gengxin_device = (Button) findViewById(R.id.gengxin_device);
		gengxin_device.setOnClickListener(this);
		// isConnected > 0 counts as connected. When disconnected the buttons only get a grey
		// background; onClick repeats the connection check before acting.
		if (ThreeFragment.isConnected > 0) {
			String oneStr = OneFragment.currentDeviceVersion;
			if (oneStr != null) {
				int oneIn = oneStr.lastIndexOf("-") + 1;
				oneStr = oneStr.substring(oneIn, oneStr.length());
				mEditView_dangqian.setText(oneStr);
			} else {
				mEditView_dangqian.setText("123");
			}
		} else {
			mEditView_dangqian.setText(R.string.disconnected_hint);
			geshihua.setBackgroundResource(R.drawable.btn_bg2);
			gengxin_device.setBackgroundResource(R.drawable.btn_bg2);
		}

	}

	private void downLoad() {

	}

	/**
	 * Configures an MPAndroidChart PieChart with the given data. The second setHoleRadius call (0)
	 * replaces the first (50). A transparent hole, no slice text, touch rotation starting at 90
	 * degrees, a legend to the right and one-second animations on both axes are set.
	 */
	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleColorTransparent(true);

		pieChart.setHoleRadius(50f);
		pieChart.setHoleRadius(0);
		pieChart.setDescription("");

		pieChart.setDrawCenterText(false);

		pieChart.setDrawHoleEnabled(true);

		pieChart.setRotationAngle(90); // 初始旋转角度

		// enable rotation of the chart by touch
		pieChart.setRotationEnabled(true); // 可以手动旋转

		pieChart.setData(pieData);
		pieChart.setDrawSliceText(false);

		Legend mLegend = pieChart.getLegend(); // 设置比例图
		mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART); // 最右边显示
		mLegend.setXEntrySpace(7f);
		mLegend.setYEntrySpace(5f);

		pieChart.animateXY(1000, 1000); // 设置动画
	}

	/****
	 * 图形
	 *
	 * @param count
	 *            分成几部分
	 * @param range
	 *            范围
	 */
	private PieData getPieData(int count, float range) {
		// Labels are built only for the first count indices (at most five are defined), while
		// yValues always gets five entries, one per size. Both use the index order available,
		// three video sizes, picture, the same order as the handler's angle array.
		ArrayList<String> xValues = new ArrayList<String>(); // xVals用来表示每个饼块上的内容
		LogUtils.e("", "普通录像使用" + videoSize1 + "抓拍录像使用" + videoSize2 + "报警录像使用"+ videoSize3 + "抓拍图片使用" + pictureSize);
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				xValues.add(getString(R.string.shengyu) + availableSize + "M");
			} else if (i == 1) {
				xValues.add(getString(R.string.changguishiping)+ videoSize1 + "M");
			} else if (i == 2) {
				xValues.add(getString(R.string.jingcaishiping)+ videoSize2 + "M");
			} else if (i == 3) {
				xValues.add(getString(R.string.baojingshiping)+ videoSize3 + "M");
			} else if (i == 4) {
				xValues.add(getString(R.string.jingcaizhaopian) + pictureSize + "M");
			}
		}
		ArrayList<Entry> yValues = new ArrayList<Entry>(); // yVals用来表示封装每个饼块的实际数据

		// 数值与饼图块比例密切相关
		float quarterly0 = availableSize;
		float quarterly1 = videoSize1;
		float quarterly2 = videoSize2;
		float quarterly3 = videoSize3;
		float quarterly4 = pictureSize;
		// 输入每个饼块上的数据
		yValues.add(new Entry(quarterly0, 0));
		yValues.add(new Entry(quarterly1, 1));
		yValues.add(new Entry(quarterly2, 2));
		yValues.add(new Entry(quarterly3, 3));
		yValues.add(new Entry(quarterly4, 4));
		// y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		pieDataSet.setSliceSpace(5f); // 设置个饼状图之间的距离
		pieDataSet.setValueTextSize(15f);
		ArrayList<Integer> colors = new ArrayList<Integer>();

		// 饼图颜色
		colors.add(Color.rgb(139, 199, 209));
		colors.add(Color.rgb(212, 233, 228));
		colors.add(Color.rgb(241, 230, 184));
		colors.add(Color.rgb(238, 214, 78));
		colors.add(Color.rgb(212, 189, 83));

		pieDataSet.setColors(colors);
		// Converts 5 dp to pixels, e.g. densityDpi 480 gives 5 * 3 = 15 px of selection shift.
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px); // 选中态多出的长度

		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.geshihua:
			if (ThreeFragment.isConnected > 0) {
				showDialog();
			} else {
				Toast.makeText(getApplication(),
						getResources().getString(R.string.shangweilianjieshebei),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.gengxin_device:
			if (ThreeFragment.isConnected > 0) {
				// An existing local .bin goes straight to the upgrade request with a 30-second
				// timeout and progress dialog. A missing one is downloaded first via
				// UPDATEDEV_VER, and downLoadFromUrl then calls GenXinDevice itself without
				// showing that dialog.
				File file = new File(OneFragment.Fly_VIDEOpaththum
						+ newVersion + ".bin");
				LogUtils.e(TAG, "newVersion:" + newVersion);
				if (file.exists()) {
					if (ThreeFragment.isConnected > 0
							&& !newVersion.equals("null")) {
						handler.sendEmptyMessageDelayed(CHAOSHI, 30000);
						progressDialog1.show();
						GenXinDevice();
					} else {
						Toast.makeText(getApplicationContext(),
								getString(R.string.disconnected_hint),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					handler.sendEmptyMessage(UPDATEDEV_VER);
				}
			} else {
				Toast.makeText(getApplication(),
						getResources().getString(R.string.shangweilianjieshebei),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn1:
			finish();
			break;
		}
	}

	/**
	 * Reads the whole response into memory, then writes it to savePath/fileName. Only a 3-second
	 * connect timeout is set. mkdir creates just the last directory level. Any IOException reaches
	 * the caller before the upgrade step.
	 */
	public void downLoadFromUrl(String urlStr, String fileName, String savePath)
			throws IOException {
		URL url = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// 设置超时间为3秒
		conn.setConnectTimeout(3 * 1000);
		conn.setRequestProperty("User-Agent",
				"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
		// 得到输入流
		InputStream inputStream = conn.getInputStream();
		// 获取字节数组
		byte[] getData = readInputStream(inputStream);

		// 文件保存位置
		File saveDir = new File(savePath);
		if (!saveDir.exists()) {
			saveDir.mkdir();
		}
		File file = new File(saveDir + File.separator + fileName);
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(getData);
		if (fos != null) {
			fos.close();
		}
		if (inputStream != null) {
			inputStream.close();
		}
		// GenXinDevice reads views and shows toasts, so it is posted back to the main thread from
		// the download thread.
		runOnUiThread(new Runnable() {
			public void run() {
				if (ThreeFragment.isConnected > 0 && !newVersion.equals("null")) {
					GenXinDevice();
				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.disconnected_hint), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		LogUtils.e(TAG, "info:" + url + " download success");

	}

	/**
	 * 从输入流中获取字节数组
	 *
	 * @param inputStream
	 * @return
	 * @throws IOException
	 */
	public static byte[] readInputStream(InputStream inputStream)
			throws IOException {
		// Copies the stream in 1024-byte chunks until read returns -1. Closing a
		// ByteArrayOutputStream has no effect, and the input stream is left for the caller to
		// close.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

	private void GenXinDevice() {
		LogUtils.e(TAG, "GenXinDevice");
		// Compares the displayed current and newest version texts, both cut after the last '-'.
		// Equal text means already up to date; on success the flow continues when the type-70
		// reply arrives.
		String str1 = mEditView_dangqian.getText().toString();
		String str2 = mEditView_zuixin.getText().toString();
		if (!str1.equals(str2)) {
			int ret = mDCamAPI.TALVENO_LibClientSendUpgradeReq(pwd);
			if (ret <= 0) {
				LogUtils.e(TAG, "ClientSendUpgradeReq失败");
				progressDialog.dismiss();
				Toast.makeText(getApplication(), R.string.shengjishibai,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.dangqianshebeibanbenweizuixinbanben),
					Toast.LENGTH_SHORT).show();
		}

	}

	protected void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.shifougeshihua));
		builder.setTitle(getString(R.string.shifougeshihua));
		builder.setPositiveButton(getString(R.string.queren),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Sends the format command, then starts the status loop with the first
						// CHECK_SD_STATUS 5 seconds later.
						mDCamAPI.TALVENO_LibSetDeviceSDFormat();
						handler.sendEmptyMessageDelayed(CHECK_SD_STATUS, 5000);
					}
				});

		builder.setNegativeButton(getString(R.string.quxiao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Only IO data is used by this screen; the audio, video and download callbacks do nothing and
	 * return 0.
	 */
	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
			int sec, int usec, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
			int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		// A size of 0 or less is treated as losing the device: the global online flag becomes -1
		// and the upgrade dialog is hidden.
		if (nIODataSize <= 0) {
			LogUtils.e("", "与设备断线了");
			DCamAPI.isOnline = -1;
			progressDialog1.dismiss();
		}

		// A 2-byte packet is logged as text and not forwarded.
		if (nIODataSize == 2) { // fps
			String fps_str = new String(pIOData);
			LogUtils.e("", "fps:" + fps_str);
		} else {
			// Only packets longer than the 8-byte header go on. The header is parsed for its IO
			// control type, which becomes msg.what so the handler switch can match it.
			if (nIODataSize > 8) {
				String str = String.format(
						"pIOData[0,1]=%d %d, nIODataSize=%d",
						pIOData[0] & 0xFF, pIOData[1] & 0xFF, nIODataSize);
				System.out.println(str);
				if (nIODataSize < 8) {
					return 1;
				}

				objIODataInfo.setData(pIOData); // 只是需要解析前面固定长度部分，且肯定在8字节以上

				int nTempDataLenth = nIODataSize - 8; // 8 为IO 包头结构体长度
				if (nTempDataLenth > 0) {
					// The payload after the header is copied into its own array for the message,
					// which runs later on the main thread.
					byte[] tempData = new byte[nTempDataLenth];
					System.arraycopy(pIOData, 8, tempData, 0, nTempDataLenth);

					// 将收到的信息发送至处理Handler中
					Message message = handler.obtainMessage(objIODataInfo
							.getIOCtrlType());
					// arg1 and arg2 carry the user data and payload length; the handler reads only
					// what and obj.
					message.arg1 = pUserData;
					message.obj = tempData;
					message.arg2 = nTempDataLenth;
					message.sendToTarget();
				}
			}
		}
		return 0;
	}

	@Override
	public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
		return 0;
	}

	@Override
	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
		return 0;
	}

}
