package com.talveno.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.amap.gaode.AMapUtil;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.p2p.Info;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.AerocraftApplication;
import com.talveno.julong.FengxiangActivity;
import com.talveno.julong.LandVideoActivity;
import com.talveno.julong.NaviSearchActivity;
import com.talveno.julong.PeiZhiActivity;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class OneFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener, Datalistener, IDataFromCam, LocationSource,
		AMapLocationListener, AMap.OnMapScreenShotListener, RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener {

	public static String currentDeviceVersion;// 当前版本号
	private static Handler handler;
	public static int mscreenheight;
	public static int mscreenwidth;
	public static int quwuType = 0;
	public static int baitianType = 0;

	public static int isConnected = 0;

	static Context mContext = AerocraftApplication.getContext();

	public static boolean isSwitchscreen = false;// 单双屏
	public static boolean Istest = false;

	public static String localgpspath = OneFragment.yilufeiyangfengpathString + "localgps.gps";

	public static String SSID = "";

	public static String WifiApAdminssid = "chr2099";

	public static int button_connect = 0;
	public static int button_did_connect = 0;
	private static ArrayList<ConntectItem> mAppList = new ArrayList<ConntectItem>();

	private int GetDevNum;

	// 位置
	private AMap aMap;
	private AlertDialog alertDialogs;
	private String auto_connect;
	private ImageView baitianView;
	private byte[] ioData;
	private ImageView leftView;
	private AppAdapter mAdapter;

	private DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;
	private SurfaceHolder mSurfaceHolder_net;
	private SurfaceView mSurfaceview_net;

	private PowerManager.WakeLock mWakeLock;
	private WifiAdmin mWifiAdmin;
	private WifiApAdmin mWifiApAdmin;
	MyReceiver myReceiver;
	private ImageView paizhaoView;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog0;
	private ProgressDialog progressDialog2;
	private ProgressDialog progressDialog3;
	private ImageView quwuView;
	private View reconnect;
	private int resolution;
	private ImageView rightView;

	float savedensity;

	private SeekBar set_one_ContrVal;
	private SeekBar set_one_LumaVal;
	private SeekBar set_one_bitrate;
	private int[] videoinfo;
	String TAG = getClass().getSimpleName();
	String TAG1 = "nlf_One";
	String TAG2 = "nlf_Otwo";
	protected RunPlayVideo mRunPlayVideo = null;
	private String ssidstr = "AP@APWiFi_";
	private String ssidstr1 = "CHANGHONG_";
	private ArrayList<String> searched_devIDs = new ArrayList<String>();
	private String filepath = null;
	private boolean firstTime;
	private boolean DoubleVideoview;
	private boolean OpenVideo;
	private boolean isFengxianggui;
	private boolean open_set_one;
	private String WifiApAdminssidL;
	private Boolean progress_type;
	private String filepathString;
	private String filepathStringd;
	private Thread gpsTimeadd;

	/**
	 * One row of the connection list. The status values used are 1 (disconnected), 2 (connected),
	 * 3 (connecting) and 4 (device found). Only element 0 is ever updated.
	 */
	private class ConntectItem {
		int status = -1;
		String did;
		String contime;

		public ConntectItem() {
		}

		public ConntectItem(int status, String did) {
			this.status = status;
			this.did = did;
		}

		public ConntectItem(int status, String did, String contime) {
			this.status = status;
			this.did = did;
			this.contime = contime;
		}

		public String getContime() {
			return contime;
		}

		public void setContime(String contime) {
			this.contime = contime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast action is a fixed string, and its only effect is to queue 65539, which
			// opens the navigation search.
			if (intent.getAction().equals("com.talveno.b101.boot.FloatViewService")) {
				LogUtils.e(OneFragment.this.TAG, "MyReceiverMyReceiver  btn down ");
				handler.sendEmptyMessage(65539);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(TAG2, "nlf_main :onCreate");

		registerBoradcastReceiver();
		
		// "ready" and "IsConnectGuo1" are reset on every creation, so a recreated fragment always
		// starts from the not-ready, never-connected state.
		SharedPreferencesManager.saveData(getActivity(), "ready", "0");
		SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");

		initdatalistener();
		
		/*********屏幕常亮*********/
		PowerManager mPowerManager = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE));  
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while it is held. Acquiring and releasing it
		// is left to code outside onCreate.
		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag"); 

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int screenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth(); // 屏幕宽（像素，如：800px）
		int screenHeight = getActivity().getWindowManager()
				.getDefaultDisplay().getHeight();
		LogUtils.e(TAG + " getDefaultDisplay", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);
		mscreenwidth = screenWidth;
		mscreenheight = screenHeight;
		DisplayMetrics dm1 = new DisplayMetrics();
		dm1 = getResources().getDisplayMetrics();
		float density = dm1.density;
		int densityDPI = dm1.densityDpi;
		float xdpi = dm1.xdpi;
		float ydpi = dm1.ydpi;
		LogUtils.e(TAG + " DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		LogUtils.e(TAG + " DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);

		screenWidth = dm1.widthPixels;
		screenHeight = dm1.heightPixels;
		LogUtils.e(TAG + " DisplayMetrics(111)", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		density = dm.density;
		densityDPI = dm.densityDpi;
		xdpi = dm.xdpi;
		ydpi = dm.ydpi;
		LogUtils.e(TAG + " DisplayMetrics", "xdpi=" + xdpi + "; ydpi=" + ydpi);
		LogUtils.e(TAG + " DisplayMetrics", "density=" + density
				+ "; densityDPI=" + densityDPI);

		int screenWidthDip = dm.widthPixels;
		int screenHeightDip = dm.heightPixels;
		LogUtils.e(TAG + " DisplayMetrics(222)", "screenWidthDip="
				+ screenWidthDip + "; screenHeightDip=" + screenHeightDip);

		// These values multiply pixel sizes by density again, so they are logged only. Only
		// density itself is kept, in savedensity.
		screenWidth = (int) (dm.widthPixels * density + 0.5f);
		screenHeight = (int) (dm.heightPixels * density + 0.5f);

		savedensity = density;
		LogUtils.e(TAG + " DisplayMetrics(222)", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		// The handler runs on the application's main looper, so all UI updates above happen there.
		// Its static field means a newer fragment instance replaces the one older callbacks post
		// to.
		handler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Every message carrying an obj is treated as a device reply byte array and cached
				// in ioData, except 65543. The cases below index ioData without a length check, so
				// a reply shorter than the bytes a case reads throws
				// ArrayIndexOutOfBoundsException on the main thread.
				if (msg.obj != null && msg.what != 65543) {
					ioData = (byte[]) msg.obj;
					LogUtils.e("", msg.what + "ddddd" + ":" + msg.what
							+ ioData.toString() + "::" + ioData.length);
				}

				switch (msg.what) {
				case 0x10237:
					LogUtils.e(TAG2, "0x10237");
					LogUtils.e(TAG1, "start_vide " + isSwitchscreen);

					reconnect.setVisibility(View.INVISIBLE);
					start_video();

					break;
				case 2: {
					// Reassembles the first four payload bytes as a little-endian 32-bit int: byte
					// 0 is the low byte, byte 3 the high byte. The shift pair (x << 24) >> n moves
					// each byte into place and the mask drops sign-extension bits, so {1,0,0,0}
					// gives 1 and {0xFF,0xFF,0xFF,0xFF} gives -1.
					int openvideoret = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_LIVE_START_RESP "
							+ openvideoret);

					
					if (1 == openvideoret) {
						SharedPreferencesManager.saveData(getActivity(),
								"ready", "1");
						reconnect.setVisibility(View.INVISIBLE);
						
						paizhaoView.setVisibility(View.VISIBLE);
						quwuView.setVisibility(View.VISIBLE);
						baitianView.setVisibility(View.VISIBLE);
						leftView.setVisibility(View.VISIBLE);
						rightView.setVisibility(View.VISIBLE);
						
						
					} else {
						

						AlertDialog dialog = new AlertDialog.Builder(
								getActivity())
								.setMessage(
										getActivity()
												.getResources()
												.getString(
														R.string.openvideoerror))
								.setNegativeButton(
										getActivity()
												.getResources()
												.getString(R.string.mm_ok),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												stop_video();
												handler.sendEmptyMessage(65577);
											}
										}).create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();

					}

					break;
				}
				case 4: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_LIVE_STOP_RESP");
					int stopvideoret = ioData[0] & 0xFF;
					if (1 == stopvideoret) {
						reconnect.setVisibility(View.VISIBLE);
					}
					break;
				}

				case 6102: {
					LogUtils.e(TAG2, "6102");
					videoinfo = new int[5];
					int retd = mDCamAPI.TALVENO_LibOpenReadFile(filepathString,
							10, videoinfo, 17);

					LogUtils.e("", "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
							+ retd + ":::" + retd + "ddddd");
					if (retd > 0) {
						LogUtils.e("",
								"TALVENO_OpenReadFile:" + retd + ":::"
										+ videoinfo[0] + "::::" + videoinfo[1]
										+ "::::::totaltime: " + videoinfo[3]
										+ "isAudio" + videoinfo[4]);
					}
					new Thread(new Runnable() {
						@Override
						public void run() {

							mDCamAPI.TALVENO_LibCutFile(filepathString,
									filepathStringd, 10, 100, 0);
						}
					}).start();

					break;
				}
				case 58: {
					int ret = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_VIDEO_PARAMETERS_RESP "
							+ ret);

					if (1 != ret) {
						Toast.makeText(
								getActivity(),
								getResources()
										.getString(R.string.bukeqiehuanfen),
								Toast.LENGTH_LONG).show();
						// The device refused the new resolution, so the stored size is rolled back
						// before it is handed to the decoder and the surface. Integer.valueOf
						// throws if phoneVersion is not numeric, but onCreate sets it from the SDK
						// value or to "16" beforehand.
						if (DCamAPI.phoneVersion.length() > 0
								&& Integer.valueOf(DCamAPI.phoneVersion) > 16) {
							if (resolution == 2 || resolution == 0) {
								DCamAPI.getwidth = DCamAPI.getoldwidth;
								DCamAPI.getheight = DCamAPI.getoldheight;
							} else {
								// Above SDK 16, a refusal at any resolution other than 0 or 2
								// falls back to 1920x1080 rather than to the previous size.
								DCamAPI.getwidth = 1920;
								DCamAPI.getheight = 1080;
							}
						} else {
							DCamAPI.getwidth = DCamAPI.getoldwidth;
							DCamAPI.getheight = DCamAPI.getoldheight;
							// At SDK 16 or lower, the restored width is saved as the "fenbianlv"
							// preference: "1" for 1280 and "2" for any other width.
							if (1280 == DCamAPI.getwidth) {
								SharedPreferencesManager.saveData(getActivity(),
										"fenbianlv", "1");
							} else {
								SharedPreferencesManager.saveData(getActivity(),
										"fenbianlv", "2");
							}
						}

						mDCamAPI.TALVENO_LibSetVideoSize(DCamAPI.getwidth,
								DCamAPI.getheight);
						mSurfaceHolder_net.setFixedSize(DCamAPI.getwidth,
								DCamAPI.getheight);

					}

					break;
				}
				case 56: {
					int retaa = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP "
							+ retaa);
					// The video-parameter reply is decoded only when the status is 1 and the
					// payload is exactly 20 bytes: a 4-byte status, four single bytes (channel,
					// code, frame, gop), then three little-endian ints for bitrate, width and
					// height.
					if (retaa == 1 && ioData.length == 20) {

						int videochn = ioData[4] & 0xFF;
						int code = ioData[5] & 0xFF;
						int frame = ioData[6] & 0xFF;
						int gop = ioData[7] & 0xFF;
						LogUtils.e(
								TAG,
								videochn
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[4] & 0xFF));
						LogUtils.e(
								TAG,
								code
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[5] & 0xFF));
						LogUtils.e(
								TAG,
								frame
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[6] & 0xFF));
						LogUtils.e(
								TAG,
								gop + "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ (ioData[7] & 0xFF));

						int bitrate = ((ioData[8] << 24) >> 24 & 0xff)
								| ((ioData[9] << 24) >> 16 & 0xff00)
								| ((ioData[10] << 24) >> 8 & 0xff0000)
								| ((ioData[11] << 24) >> 0 & 0xff000000);// bitrate
						int width = ((ioData[12] << 24) >> 24 & 0xff)
								| ((ioData[13] << 24) >> 16 & 0xff00)
								| ((ioData[14] << 24) >> 8 & 0xff0000)
								| ((ioData[15] << 24) >> 0 & 0xff000000);// width
						int height = ((ioData[16] << 24) >> 24 & 0xff)
								| ((ioData[17] << 24) >> 16 & 0xff00)
								| ((ioData[18] << 24) >> 8 & 0xff0000)
								| ((ioData[19] << 24) >> 0 & 0xff000000);// height

						int br = ((ioData[8] << 24) >> 24 & 0xff)
								| ((ioData[9] << 24) >> 16 & 0xff00)
								| ((ioData[10] << 24) >> 8 & 0xff0000)
								| ((ioData[11] << 24) >> 0 & 0xff000000);// bitrate
						LogUtils.e(
								TAG,
								bitrate
										+ "DCAM_IOCTRL_TYPE_GET_DEV_VIDEO_PARAMETERS_RESP:"
										+ width + "X" + height);
						DCamAPI.getoldheight = height;
						DCamAPI.getoldwidth = width;

						DCamAPI.getcode = code;
						DCamAPI.getframe = frame;
						DCamAPI.getgop = gop;
						DCamAPI.getbitrate = bitrate;
						LogUtils.e("选择视频通道", "" + resolution);

						// While the settings panel is open, the reply only moves the bitrate
						// slider. Each resolution maps its own bitrate window onto 0..100. At 1920
						// wide the window is 4096..12288, so 8192 gives (100 * 4096) / 8192 = 50.
						// A bitrate below the window gives a negative progress.
						if (open_set_one) {
							if (1920 == DCamAPI.getwidth) {
								set_one_bitrate.setProgress((100 * (bitrate - 4096)) / 8192);
							} else if (1280 == DCamAPI.getwidth) {
								set_one_bitrate.setProgress((100 * (bitrate - 2048)) / 4096);
							} else if (640 == DCamAPI.getwidth) {
								set_one_bitrate.setProgress((100 * (bitrate - 1024)) / 2048);
							}

						} else {

							// With the panel closed, the reply can override the cached stream
							// settings. Above SDK 16, channel 1 with resolution 0 or 2 forces 30
							// fps and a 4096 bitrate. At SDK 16 or lower, channel 1 with
							// resolution 1 forces 30 fps and keeps the reported bitrate.
							if (DCamAPI.phoneVersion.length() > 0
									&& Integer.valueOf(DCamAPI.phoneVersion) > 16) {
								if (videochn == 1) {
									if (resolution == 2
											|| resolution == 0) {
										LogUtils.e("", "使用1通道");
										DCamAPI.getframe = 30;
										DCamAPI.getvideochn = videochn;
										DCamAPI.getcode = code;
										DCamAPI.getgop = gop;
										DCamAPI.getbitrate = 4096;

									} 
								}
							} else {

								if (videochn == 1) {
									if (resolution == 1) {

										DCamAPI.getframe = 30;
										DCamAPI.getvideochn = videochn;
										DCamAPI.getcode = code;
										DCamAPI.getgop = gop;
										DCamAPI.getbitrate = bitrate;
									} 
								}
							}
						}
						LogUtils.e("分别获取通道", "" + GetDevNum);

					}
					break;
				}
				case 52: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP");
					int retf = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG, "DCAM_IOCTRL_TYPE_GET_DEV_IMAGE_PARAMETERS_RESP"
							+ retf);
					if (1 == retf) {

						DCamAPI.getLumaVal = ioData[4] & 0xFF;
						DCamAPI.getContrVal = ioData[5] & 0xFF;
						DCamAPI.getHueVal = ioData[6] & 0xFF;
						DCamAPI.getSatuVal = ioData[7] & 0xFF;
						DCamAPI.getGamma = ioData[8] & 0xFF;
						DCamAPI.getMirror = ioData[9] & 0xFF;
						DCamAPI.getFlip = ioData[10] & 0xFF;
						if (open_set_one) {
							set_one_LumaVal.setProgress(DCamAPI.getLumaVal);
							set_one_ContrVal.setProgress(DCamAPI.getContrVal);
						}

					}

					break;
				}
				case 54: {

					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_IMAGE_PARAMETERS_RESP");
					int i = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);

					break;
				}
				case 227:
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEVAPPVER_RESP");
					if (ioData.length > 4) {
						int Res = ((ioData[0] << 24) >> 24 & 0xff)
								| ((ioData[1] << 24) >> 16 & 0xff00)
								| ((ioData[2] << 24) >> 8 & 0xff0000)
								| ((ioData[3] << 24) >> 0 & 0xff000000);
						byte[] ioData2 = new byte[ioData.length];
						System.arraycopy(ioData, 0, ioData2, 0, ioData.length);
						LogUtils.e(TAG1, "DCAM_IOCTRL_TYPE_GET_DEVAPPVER_RESP " + Res
								+ "  " + ioData2.length);
						// The version string is copied from payload bytes 4..63 (60 bytes) into a
						// 64-byte buffer, whose last four bytes stay zero. It is then cut to eight
						// characters past the last '.'. If that runs past the decoded length, or
						// there is no '.', substring throws.
						if (Res > 0 && ioData2.length > 69) {
							byte[] device_v = new byte[64];
							System.arraycopy(ioData2, 4, device_v, 0, 60);
							String res = new String(device_v);
							currentDeviceVersion = res.substring(0,
									res.lastIndexOf(".") + 9);
							LogUtils.e(TAG1, "currentDeviceVersion"
									+ currentDeviceVersion);
							SharedPreferencesManager.saveData(getActivity(),
									"currentDeviceVersion", currentDeviceVersion);
						}
					}
					break;
				case 281: {
					// For the ISP set reply, byte 4 selects the function: 2 toggles the baitian
					// icon and state, 0 toggles the quwu icon and state. Each toggle flips only
					// when the status is 1, so a failed set leaves the previous state in place.
					int isp_type=ioData[4] & 0xFF;
					int Res11 = ((ioData[0] << 24) >> 24 & 0xff)
					| ((ioData[1] << 24) >> 16 & 0xff00)
					| ((ioData[2] << 24) >> 8 & 0xff0000)
					| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "isp_type" + baitianType
							+ " DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP " + Res11 + " " + quwuType);
					
					if(isp_type==2){
					if (Res11 == 1)
				     {
						if(baitianType==0){
							LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+baitianType);
							baitianView.setBackgroundResource(R.drawable.taiyang3);
							baitianType=1;
						}else if(baitianType==1){
							LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+baitianType);
							baitianView.setBackgroundResource(R.drawable.taiyang4);
							baitianType=0;
						}
				     }
					}else if(isp_type==0){
						if (Res11 == 1)
					     {
							if(quwuType==0){
								LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+quwuType);
								quwuView.setBackgroundResource(R.drawable.taiyang);
								quwuType=1;
							}else if(quwuType==1){
								LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_SET_ISP_FUNC_RESP "+quwuType);
								quwuView.setBackgroundResource(R.drawable.taiyang2);
								quwuType=0;
							}
					     }
						
					}
					
					
					break;
				}
				case 283: {
					
					int Res12 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP " + Res12);
					
					// For the ISP get reply, byte 5 is the function and byte 4 is its current
					// value (0 or 1). This is the reverse of the layout read by the set reply
					// above. Any other value leaves the icon unchanged.
					int isp_type2 =ioData[5] & 0xFF;
					
					if(isp_type2==2){
						if (Res12 == 1) 
					     {
							int Res13 = ioData[4] & 0xFF;
							
							if(Res13==0){
								
								  LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								  baitianView.setBackgroundResource(R.drawable.taiyang4);
								  baitianType=0;
							}else if(Res13==1){
								 LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								 baitianView.setBackgroundResource(R.drawable.taiyang3);
								 baitianType=1;
							}
							
							
					     }
					}else if(isp_type2==0){
						if (Res12 == 1) 
					     {
							int Res13 = ioData[4] & 0xFF;
							if(Res13==0){
								
								  LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								  
								   quwuView.setBackgroundResource(R.drawable.taiyang2);
								   quwuType=0;
							}else if(Res13==1){
								 LogUtils.e(TAG1,"DCAM_IOCTRL_TYPE_GET_ISP_FUNC_RESP "+Res13);
								
								 quwuView.setBackgroundResource(R.drawable.taiyang);
								  quwuType=1;
							}
							
							
					     }
					}
					
					
					
					
					break;
				}
				case 229: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_DEV_TIME2_RESP");
					int Res2 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG1, " " + Res2 + " " + ioData.length);
					String yt = "";
					String date = "";
					if (Res2 > 0) {
						// The device year is a little-endian 16-bit value in bytes 4..5, while
						// month and day are single bytes. All three are zero-padded into yyyyMMdd
						// so the result can be compared with the phone's formatted date string.
						// For example, year 2024, month 3, day 7 gives "20240307".
						int year = (ioData[4] & 0xFF) | (ioData[5] & 0xFF) << 8;
						int month = ioData[6] & 0xFF;
						int day = ioData[7] & 0xFF;
						yt = year + "";
						if (month < 10) {
							yt = yt + "0" + (ioData[6] & 0xFF);
						} else {
							yt = yt + (ioData[6] & 0xFF);
						}
						if (day < 10) {
							yt = yt + "0" + (ioData[7] & 0xFF);
						} else {
							yt = yt + (ioData[7] & 0xFF);
						}
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyyMMdd");
						date = sDateFormat.format(new Date());
						LogUtils.e(TAG1, "yt:" + yt + "  " + date + " "
								+ date.substring(0, 4));
						// 设备日期与手机不同时，把手机时间写入设备
						if (!yt.equals(date)) {
							SimpleDateFormat sDateFormat0 = new SimpleDateFormat(
									"yyyyMMddHHmmss");
							date = sDateFormat0.format(new Date());
							String ti_zo = getCurrentTimeZone();
							LogUtils.e(TAG1, "564:" + ti_zo + " "
									+ date.substring(0, 4) + date.substring(4, 6)
									+ date.substring(6, 8) + date.substring(8, 10)
									+ date.substring(10, 12) + date.substring(12, 14));
							mDCamAPI.TALVENO_LibSetDevTime2(
									ti_zo, // 时区
									Integer.valueOf(date.substring(0, 4)), // 年份
									Integer.valueOf(date.substring(4, 6)), // 月份
									Integer.valueOf(date.substring(6, 8)), // 日期
									Integer.valueOf(date.substring(8, 10)), // 小时
									Integer.valueOf(date.substring(10, 12)), // 分
									Integer.valueOf(date.substring(12, 14))); // 秒
						}
					}
					break;
				}
				case 231: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_TIME2_RESP");
					int Res3 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG1, "564 " + Res3 + " " + ioData.length);

					break;
				}
				case 241: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_GET_GPS_OBD_SEND_PARAMETERS_RESP");
					int i = ioData[0] & 0xFF;
					break;
				}
				case 44: {
					LogUtils.e(TAG2, "DCAM_IOCTRL_TYPE_SET_DEV_TIME_RESP");
					int Res30 = ((ioData[0] << 24) >> 24 & 0xff)
							| ((ioData[1] << 24) >> 16 & 0xff00)
							| ((ioData[2] << 24) >> 8 & 0xff0000)
							| ((ioData[3] << 24) >> 0 & 0xff000000);
					LogUtils.e(TAG1, "564 " + Res30 + " " + ioData.length);
					break;
				}

				case 65553:// 跳转配置页面
					LogUtils.e(TAG2, "Go2PeiZhi");
					startActivity(new Intent(getActivity(), PeiZhiActivity.class));
					break;
				case 65542:
					LogUtils.e(TAG2, "GETMAPSHOT_FAIL");
					Toast.makeText(OneFragment.this.getActivity(), "fail", 1).show();

					break;

				case 65541: {

					LogUtils.e(TAG2, "GETMAPSHOT_SUCC");
					Intent intent = new Intent(OneFragment.this.getActivity(), FengxiangActivity.class);
					LogUtils.e(TAG, filepath);
					LogUtils.e(TAG, mDCamAPI.locationstr);
					intent.putExtra("FengxiangActivitypath", filepath);
					startActivity(intent);

					break;
				}
				case 65540:
					LogUtils.e(TAG2, "gclocal");
					break;
				case 65539: {
					LogUtils.e(TAG2, "Linbtndown");
					Intent intent = new Intent();
					intent.setClass(getActivity(), NaviSearchActivity.class);
					getActivity().startActivity(intent);
					if (Istest) {
						getActivity().finish();
					}
					break;
				}
				case 65544:// 开始搜索
					LogUtils.e(TAG2, "SearchDev");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							searched_devIDs.clear();
							Info[] arrResult = null;
							int i = 0;
							arrResult = mDCamAPI.TALVENO_LibSearchData(10, 0);

							if (arrResult != null) {

								for (i = 0; i < arrResult.length; i++) {
									String getinfon = arrResult[i].getName();
									LogUtils.e(TAG, getinfon);
									// Each search result name is expected to read id::ip}}port]].
									// indexOf returns -1 when a marker is missing, and -1 passes
									// the "< length" test, so a malformed name throws in substring
									// instead of leaving the fields null.
									int index1 = getinfon.indexOf("::"), index2 = getinfon
											.indexOf("}}"), index3 = getinfon
											.indexOf("]]");
									String dev_id = null;
									String dev_ip = null;
									String dev_port = null;
									// The dev_id/dev_ip/dev_port null test further down can
									// therefore only fail when the parsing itself succeeded with
									// null values, which does not happen here.
									if (index1 < getinfon.length()
											&& index2 < getinfon.length()
											&& index3 < getinfon.length()) {
										dev_id = getinfon.substring(0, index1);
										dev_ip = getinfon.substring(
												index1 + 2, index2);
										dev_port = getinfon.substring(
												index2 + 2, index3);

									}
									LogUtils.e(TAG2, "id:" + dev_id + " ip:"
											+ dev_ip + " port:" + dev_port);
									if (dev_id != null && dev_ip != null
											&& dev_port != null) {

										if (!searched_devIDs
												.contains(dev_id)) {
											searched_devIDs.add(dev_id);

											String devsstr = getResources()
													.getString(
															R.string.shebeiid);
											String devsidstr = devsstr + dev_id;
											DCamAPI.conntIp = dev_ip;
											LogUtils.e(TAG1, "mDCamAPI.conntIp"
													+ DCamAPI.conntIp);
											DCamAPI.conntPort = Integer
													.parseInt(dev_port);
											mDCamAPI.conntype = 0;
											SharedPreferencesManager.saveData(
													getActivity(), "DeviceID",
													dev_id);
											SSID = replace_car(dev_id);

											handler.sendEmptyMessage(65573);

											LogUtils.e(TAG1, "刷新ListView + 连接成功");
											handler.sendEmptyMessage(66097);
										}
									} else {
										Toast.makeText(
												getActivity(),
												getActivity()
														.getResources()
														.getString(
																R.string.peizhishibai),
												Toast.LENGTH_LONG).show();
									}

								}
							} else {
								Toast.makeText(
										getActivity(),
										getActivity()
												.getResources()
												.getString(
														R.string.peizhishibai),
										Toast.LENGTH_LONG).show();
							}
						}
					}, 500);

					break;

				case 65552: {// 设置摄像头时间

					LogUtils.e(TAG2, "SetDevTime");
					Time t = new Time();

					t.setToNow(); // 取得系统时间。
					int year = t.year;
					int month = t.month;
					int date = t.monthDay;
					int hour = t.hour; // 0-23
					int minute = t.minute;
					int second = t.second;
					TimeZone tz = TimeZone.getDefault();

					String s = "TimeZone   " + tz.getDisplayName(false, 0)
							+ " Timezon id :: " + tz.getID();
					System.out.println(s);

					// The reconnect time label is built only before the first successful
					// connection. DCamAPI.reconnected is set to 1 right after, so later reconnects
					// keep the first label.
					if (1 != DCamAPI.reconnected) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy/MM/dd    hh:mm");
						Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
						String str = sDateFormat.format(curDate);
						String devstimestr = getResources().getString(
								R.string.shebeitime)
								+ str;
						String monthstr = "";
						String datestr = "";
						String hourstr = "";
						String minutestr = "";
						// Time.month is zero-based, so 0..8 become "01".."09" after the +1. The
						// display string below still uses the unpadded date and hour values.
						if (month < 9) {
							monthstr = "0" + (month + 1);
						} else {
							monthstr = "" + (month + 1);
						}
						if (date < 10) {
							datestr = "0" + date;
						} else {
							datestr = "" + date;
						}

						if (hour < 10) {
							hourstr = "0" + hour;
						} else {
							hourstr = "" + hour;
						}

						if (minute < 10) {
							minutestr = "0" + minute;
						} else {
							minutestr = "" + minute;
						}
						devstimestr = getResources().getString(
								R.string.shebeitime)
								+ year
								+ "/"
								+ monthstr
								+ "/"
								+ date
								+ "    "
								+ hour
								+ ":"
								+ minutestr;
						DCamAPI.reconnect_time = devstimestr;
					}

					DCamAPI.reconnected = 1;
					mDCamAPI.TALVENO_LibSetSYSTime(0,
							year, // 年份
							month + 1, // 月份
							date, // 日期
							hour, // 小时
							minute, // 分钟
							second);// 秒
					// Above SDK 16 the video parameters are requested for channel 1, otherwise for
					// channel 2. This matches the SDK split used when the reply arrives.
					if (DCamAPI.IntphoneVersion > 16) {
						mDCamAPI.TALVENO_LibGetDevVideoPar(1);

					} else {
						mDCamAPI.TALVENO_LibGetDevVideoPar(2);
					}

					mDCamAPI.TALVENO_LibGetDevImagePar();

					mDCamAPI.TALVENO_LibGetTFInfo();

					break;
				}
				case 65589: {
					LogUtils.e(TAG2, "CHANGE_CONNECT_STUTS  progressDialog");

					showprogressDialog(getActivity().getResources().getString(
							R.string.devices_searched), 1);

					if (1 != DCamAPI.reconnected) {
						String devsstr = getResources().getString(
								R.string.shebeiid);
						DCamAPI.reconnect_name = devsstr
								+ mWifiAdmin.mWifiManager.getConnectionInfo()
										.getSSID().replace("\"", "");
					}

					if (mAppList != null && mAppList.size() > 0) {

						mAppList.get(0).setStatus(4);
						mAppList.get(0).setDid(DCamAPI.reconnect_name);
					}
					handler.sendEmptyMessage(66098);
					handler.sendEmptyMessage(65545);
					LogUtils.e(TAG1, "Connect_Dev");

					break;
				}
				case 65574:
					LogUtils.e(TAG2, "CHAOSHITISHI " + DCamAPI.reconnected);
					if (alertDialogs != null) {
						alertDialogs.dismiss();
						alertDialogs = null;
					}

					break;
				case 65573:// 获取设备版本和设备时间

					LogUtils.e(TAG2, "DOWNLOADGPS");
					if (gpsTimeadd.getState() == Thread.State.NEW) {
						int version = mDCamAPI.TALVENO_LibGetDevAppVersion();
						LogUtils.e(TAG1, "Device version: " + version);

						version = mDCamAPI.TALVENO_LibGetDevTime2();
						LogUtils.e(TAG1, "Device version: " + version);
					}

					break;
				case 65557:

					LogUtils.e(TAG2, "GOUMAIODB");
					AutoConnect();
					break;
				case 65545:
					LogUtils.e(TAG2, "Connect_Dev");
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogUtils.e(TAG1, "获取通道信息::::" + mDCamAPI.conntype
									+ " conntDid:" + mDCamAPI.conntDid
									+ " conntIp" + DCamAPI.conntIp
									+ " conntPort" + DCamAPI.conntPort
									+ " connttimeout:"
									+ DCamAPI.connttimeout);
							mDCamAPI.connecthandel = mDCamAPI.TALVENO_LibConnect(1, mDCamAPI.conntype,
									mDCamAPI.conntDid, DCamAPI.conntPwd,
									DCamAPI.conntIp, DCamAPI.conntPort, DCamAPI.connttimeout);

							LogUtils.e(TAG1, "获取通道信息: connecthandel:"
									+ mDCamAPI.connecthandel);
							
							// A non-negative handle means the connection succeeded. The handle is
							// registered with the library and shared with ThreeFragment before the
							// time and parameter queries (65552) are queued.
							if (mDCamAPI.connecthandel >= 0) {
								mDCamAPI.TALVENO_Libsetcb(mDCamAPI.connecthandel, 1);
								ThreeFragment.isConnected = mDCamAPI.connecthandel;
								mDCamAPI.TALVENO_LibSethandle(mDCamAPI.connecthandel);
								handler.sendEmptyMessage(65552);

								LogUtils.e(TAG1, "刷新ListView mDCamAPI.conntype :"
										+ mDCamAPI.conntype);
								if (mDCamAPI.conntype == 0) {
									Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(10, 0);
									LogUtils.e(TAG1, "刷新ListView mDCamAPI.conntype 22 "
											+ arrResult);
									if (arrResult != null) {
										LogUtils.e(TAG1,
												"刷新ListView arrResult.length:::"
														+ arrResult.length);
										for (int i = 0; i < arrResult.length; i++) {
											String getinfon = arrResult[i].getName();
											LogUtils.e(
													TAG,
													getinfon
															+ "ip:::"
															+ arrResult[i]
																	.getIp());
											int index1 = getinfon.indexOf("::"), index2 = getinfon
													.indexOf("}}"), index3 = getinfon
													.indexOf("]]");
											String dev_id = null;
											String dev_ip = null;
											String dev_port = null;
											if (index1 < getinfon.length()
													&& index2 < getinfon
															.length()
													&& index3 < getinfon
															.length()) {
												dev_id = getinfon.substring(0,
														index1);
												dev_ip = getinfon.substring(
														index1 + 2, index2);
												dev_port = getinfon.substring(
														index2 + 2, index3);
											}
											LogUtils.e(TAG2, "id:" + dev_id
													+ " ip:" + dev_ip
													+ " port:" + dev_port);

											// dev_ip is read without a null check, and the
											// previous IP is kept unless the new one is longer
											// than 8 characters.
											if (dev_ip.length() > 8) {
												DCamAPI.conntIp = dev_ip;
											}
											LogUtils.e(TAG1, "mDCamAPI.conntIp"
													+ DCamAPI.conntIp);
											mDCamAPI.conntDid = dev_id;
											SharedPreferencesManager.saveData(
													getActivity(), "DeviceID",
													dev_id);
											SSID = replace_car(dev_id);

											// The version and time request is delayed 1.5 s here.
											// The 65573 case sends it only while gpsTimeadd has
											// not been started yet.
											handler.sendEmptyMessageDelayed(
													65573,
													1500);

											LogUtils.e(TAG1, "刷新ListView + 连接成功");

											handler.sendEmptyMessage(66097);

										}
									}
								}
							} else {
								// On failure, the progress dialog is closed 10 ms later, while the
								// drop-line handling (65586) runs right away.
								handler.sendEmptyMessageDelayed(
										65575, 10);

								handler.sendEmptyMessage(65586);
								LogUtils.e(TAG1, "DROPLINE");
							}
						}
					}).start();
					break;
				case 65554:
					LogUtils.e(TAG2, "OPAPAdminSucc");
					handler.sendEmptyMessage(65556);
					break;
				case 65555:
					LogUtils.e(TAG2, "OPAPAdminFail");
					Toast.makeText(getActivity(),
							getActivity().getResources().getString(R.string.wlanapopenerror),
							Toast.LENGTH_LONG).show();
					handler.sendEmptyMessage(65575);
					break;
				case 65556:
					LogUtils.e(TAG2, "OPAPAdmin_Search " + DCamAPI.reconnected);
					// Any existing connection is closed before searching again, and "ready" is
					// reset so the next preview request starts the video afresh.
					if (DCamAPI.reconnected > 0) {
						LogUtils.e(TAG1, "TALVENO_LibDisconnect");
						mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
								mDCamAPI.connecthandel);
					}
					SharedPreferencesManager.saveData(getActivity(), "ready", "0");
					searched_devIDs.clear();
					new Thread(new Runnable() {
						@Override
						public void run() {
							// This search runs off the UI thread because TALVENO_LibSearchData
							// blocks, here with arguments (60, 1). The loop returns after going
							// through the results even if none were new, so the timeout close at
							// the end runs only when the result is null.
							Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(60, 1);
							LogUtils.e(TAG1, "我进来了  arrResult" + (arrResult != null));
							if (arrResult != null) {
								LogUtils.e(TAG, "arrResult.length:::" + arrResult.length);
								for (int i = 0; i < arrResult.length; i++) {
									String getinfon = arrResult[i].getName();
									LogUtils.e(TAG1, " getinfon" + getinfon);
									int index1 = getinfon.indexOf("::"), index2 = getinfon
											.indexOf("}}"), index3 = getinfon
											.indexOf("]]");
									String dev_id = null;
									String dev_ip = null;
									String dev_port = null;
									if (index1 < getinfon.length()
											&& index2 < getinfon.length()
											&& index3 < getinfon.length()) {
										dev_id = getinfon.substring(0, index1);
										dev_ip = getinfon.substring(
												index1 + 2, index2);
										dev_port = getinfon.substring(
												index2 + 2, index3);
									}
									LogUtils.e(TAG2, "id:" + dev_id + " ip:"
											+ dev_ip + " port:" + dev_port);
									if (dev_id != null && dev_ip != null
											&& dev_port != null
											&& !searched_devIDs.contains(dev_id)) {
										searched_devIDs.add(dev_id);
										String devsstr = getResources()
												.getString(R.string.shebeiid);
										devsstr = devsstr + dev_id;
										DCamAPI.reconnect_name = devsstr;
										DCamAPI.conntPort = Integer.parseInt(dev_port);
										LogUtils.e(TAG, "arrResult.length:::"
												+ arrResult.length + "+" + devsstr
												+ ":::" + dev_ip + "::" + dev_port);
										mDCamAPI.conntype = 0;
										DCamAPI.conntIp = dev_ip;
										LogUtils.e(TAG1, "mDCamAPI.conntIp"
												+ DCamAPI.conntIp);
										mDCamAPI.conntDid = dev_id;
										SharedPreferencesManager.saveData(
												getActivity(), "DeviceID", dev_id);
										SSID = replace_car(dev_id);
										handler.sendEmptyMessage(65574);
										LogUtils.e(TAG, "button_did_connect"
												+ button_did_connect);
										handler.sendEmptyMessage(66098);
										handler.sendEmptyMessage(65558);
										LogUtils.e(TAG1, "Connect_Dev");
										DCamAPI.OPAPAdmin_SearchSucc = 1;
									}
								}
								return;
							}
							handler.sendEmptyMessageDelayed(65575, 10);
							LogUtils.e(TAG1, "PROGRESSCLOSE 超时");
						}
					}).start();
					break;
				case 65558:
					LogUtils.e(TAG2, "Connect_Dev2");
					new Thread(new Runnable() {
						@Override
						public void run() {
							LogUtils.e(TAG1, "获取通道信息::::" + mDCamAPI.conntype
									+ " conntDid:" + mDCamAPI.conntDid
									+ " conntIp" + DCamAPI.conntIp
									+ " conntPort" + DCamAPI.conntPort
									+ " connttimeout:"
									+ DCamAPI.connttimeout);
							mDCamAPI.connecthandel = mDCamAPI.TALVENO_LibConnect(1, mDCamAPI.conntype,
									mDCamAPI.conntDid, DCamAPI.conntPwd,
									DCamAPI.conntIp, DCamAPI.conntPort, DCamAPI.connttimeout);

							LogUtils.e(TAG1, "获取通道信息: connecthandel:"
									+ mDCamAPI.connecthandel);

							if (mDCamAPI.connecthandel >= 0) {
								mDCamAPI.TALVENO_Libsetcb(mDCamAPI.connecthandel, 1);
								ThreeFragment.isConnected = mDCamAPI.connecthandel;
								mDCamAPI.TALVENO_LibSethandle(mDCamAPI.connecthandel);
								handler.sendEmptyMessage(65552);

								LogUtils.e(TAG1, "刷新ListView mDCamAPI.conntype :"
										+ mDCamAPI.conntype);
								handler.sendEmptyMessage(65573);
								LogUtils.e(TAG1, "刷新ListView + 连接成功");
								handler.sendEmptyMessage(66097);
							} else {
								handler.sendEmptyMessage(65575);
								if (mWifiAdmin.isopenWifi()) {
									firstTime = true;
									OpenVideo = false;
									handler.sendEmptyMessage(65587);
								} else if (button_connect == 4) {
									handler.sendEmptyMessage(65568);
								} else {
									handler.sendEmptyMessage(65586);
									LogUtils.e(TAG1, "DROPLINE");
								}
							}
						}
					}).start();
					break;
				case 65559:
					LogUtils.e(TAG2, "");
					break;
				case 65560:
					LogUtils.e(TAG2, "Connect_Dev3");
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (ThreeFragment.isConnected > 0) {
								LogUtils.e(TAG1, "TALVENO_LibDisconnect");
								mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
										mDCamAPI.connecthandel);
							}
							String device_ssid = (String) SharedPreferencesManager.getData(
									getActivity(), "DeviceID", "1");
							ConnectivityManager connectivityManager = (ConnectivityManager) mContext
									.getSystemService(Context.CONNECTIVITY_SERVICE);
							if (connectivityManager != null) {
								connectivityManager.getAllNetworkInfo();
								NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(0);
								connectivityManager.getNetworkInfo(1);
								WifiApAdminssidL = (String) SharedPreferencesManager.getData(
										getActivity(), "WifiApAdminssid", "null");
								LogUtils.e(TAG1, "WifiApAdminssid" + WifiApAdminssid
										+ " " + WifiApAdminssidL);
								if (mWifiAdmin.isopenWifi()) {
									String getconnectnetssid = mWifiAdmin.mWifiManager
											.getConnectionInfo().getSSID();
									// getSSID returns the name in quotes, which the substring
									// strips. A length under 2 throws.
									String getconnectnetssid1 = getconnectnetssid.substring(1,
											getconnectnetssid.length() - 1);
									LogUtils.e(TAG1, "getconnectnetssid:" + getconnectnetssid
											+ " " + getconnectnetssid1);
									// 当前 WiFi 不是设备热点时才搜索设备
									if (!getconnectnetssid.contains(ssidstr)
											&& !getconnectnetssid.contains(ssidstr1)) {
										// "1" is the default for a missing DeviceID preference,
										// meaning no device has been stored yet.
										if (device_ssid.equals("1")) {
											UsingDIDConnect();
										} else {
											searched_devIDs.clear();
											Info[] arrResult = mDCamAPI.TALVENO_LibSearchData(10, 1);
											LogUtils.e(TAG1, "我进来了  arrResult"
													+ (arrResult != null));
											if (arrResult != null) {
												LogUtils.e(TAG, "arrResult.length:::"
														+ arrResult.length);
												for (int i = 0; i < arrResult.length; i++) {
													String getinfon = arrResult[i].getName();
													LogUtils.e(TAG1, " getinfon" + getinfon);
													int index1 = getinfon.indexOf("::"), index2 = getinfon
															.indexOf("}}"), index3 = getinfon
															.indexOf("]]");
													String dev_id = null;
													String dev_ip = null;
													String dev_port = null;
													if (index1 < getinfon.length()
															&& index2 < getinfon.length()
															&& index3 < getinfon.length()) {
														dev_id = getinfon.substring(0, index1);
														dev_ip = getinfon.substring(
																index1 + 2, index2);
														dev_port = getinfon.substring(
																index2 + 2, index3);
													}
													LogUtils.e(TAG2, "id:" + dev_id + " ip:"
															+ dev_ip + " port:" + dev_port);
													if (dev_id != null && dev_ip != null
															&& dev_port != null) {
														LogUtils.e(TAG1, "searched_devIDs:"
																+ String.valueOf(searched_devIDs));
														if (!searched_devIDs.contains(dev_id)) {
															searched_devIDs.add(dev_id);
															String devsstr = getResources()
																	.getString(R.string.shebeiid);
															devsstr = devsstr + dev_id;
															DCamAPI.reconnect_name = devsstr;
															DCamAPI.conntPort = Integer
																	.parseInt(dev_port);
															LogUtils.e(TAG, "arrResult.length:::"
																	+ arrResult.length + "+"
																	+ devsstr + ":::" + dev_ip
																	+ "::" + dev_port);
															mDCamAPI.conntype = 0;
															LogUtils.e(TAG2, dev_id);
															LogUtils.e(TAG2, dev_ip);
															LogUtils.e(TAG2, dev_port);
															button_connect = 0;
															DCamAPI.conntIp = dev_ip;
															LogUtils.e(TAG1, "mDCamAPI.conntIp"
																	+ DCamAPI.conntIp);
															mDCamAPI.conntDid = dev_id;
															SharedPreferencesManager.saveData(
																	getActivity(), "DeviceID",
																	dev_id);
															SSID = replace_car(dev_id);
															handler.sendEmptyMessage(65558);
														}
													} else {
														LogUtils.e(TAG1, "tseat");
														if (dev_id != null) {
															mDCamAPI.conntype = 1;
															mDCamAPI.conntDid = dev_id;
															SharedPreferencesManager.saveData(
																	getActivity(), "DeviceID",
																	dev_id);
															SSID = replace_car(dev_id);
															handler.sendEmptyMessage(65558);
														} else {
															LogUtils.e(TAG1, "tseat");
															UsingDIDConnect();
														}
													}
												}
											} else {
												UsingDIDConnect();
											}
										}
									} else {
										handler.sendEmptyMessage(65575);
										handler.sendEmptyMessage(65570);
									}
								} else if (mobileNetworkInfo != null
										&& mobileNetworkInfo.isConnected()) {
									UsingDIDConnect();
								} else {
									handler.sendEmptyMessage(65575);
									LogUtils.e(TAG2, "搜索失败");
									handler.sendEmptyMessage(65571);
								}
							} else {
								handler.sendEmptyMessage(65572);
								handler.sendEmptyMessage(65575);
								LogUtils.e(TAG2, "搜索失败");
							}
						}
					}).start();
					break;
				case 65561:
					YuanchengDialog(getResources().getString(R.string.tishi3),
							getResources().getString(R.string.shezhi),
							getResources().getString(R.string.quxiao), 1);
					break;
				case 65568:
					YuanchengDialog(getResources().getString(R.string.tishi4),
							getResources().getString(R.string.chongxinshezhi),
							getResources().getString(R.string.quxiao), 2);
					break;
				case 65569:
					YuanchengDialog(getResources().getString(R.string.tishi5),
							getResources().getString(R.string.shezhi),
							getResources().getString(R.string.quxiao), 3);
					break;
				case 65570:
					Toast.makeText(getActivity(), R.string.shebeimingzi,
							Toast.LENGTH_LONG).show();
					break;
				case 65571:
					Toast.makeText(getActivity(), R.string.shebeimingzi,
							Toast.LENGTH_SHORT).show();
					break;
				case 65572:
					Toast.makeText(getActivity(), R.string.meiyouwangluo,
							Toast.LENGTH_SHORT).show();
					break;
				case 65586:
					LogUtils.e(TAG2, "DROPLINE "
							+ (progressDialog != null));

					// After a dropped connection, these steps are staggered 200 ms apart: stop the
					// video, then close progressDialog0, then close progressDialog3. The delays
					// keep each step on its own handler pass.
					handler.sendEmptyMessageDelayed(65592, 200);
					handler.sendEmptyMessageDelayed(
							65584, 400);

					handler.sendEmptyMessageDelayed(
							65577, 600);

					SharedPreferencesManager.saveData(getActivity(),
							"ready", "0");
					// -11 marks a dropped connection. The code elsewhere treats 1 as "connected
					// once" and any value above 0 as needing a disconnect.
					DCamAPI.reconnected = -11;

					LogUtils.e(TAG1, "duankai");

					if (mAppList != null && mAppList.size() > 0) {
						LogUtils.e(TAG1, "断开连接");
						mAppList.get(0).setStatus(1);
						mAdapter.notifyDataSetChanged();
					}

					break;
				case 65587:
					LogUtils.e(TAG2, "GET_SURVIEW_SIG");
					connectOrOpenVideo();
					break;
				case 66097:
					LogUtils.e(TAG2, "LIANJIECHENGGONG");
					if (mAppList != null && mAppList.size() > 0) {
						LogUtils.e("", "连接成功");
						DCamAPI.isOnline = 1;
						mAppList.get(0).setStatus(2);

						LogUtils.e(TAG1, "SSID" + SSID);
						mAppList.get(0).setDid(mDCamAPI.conntDid);
						mAppList.get(0)
								.setContime(DCamAPI.reconnect_time);
						mAdapter.notifyDataSetChanged();
						firstTime = false;
					}
					break;
				case 66098:
					LogUtils.e(TAG2, "LIANJIEGUOCHENG");
					if (mAppList != null && mAppList.size() > 0) {
						LogUtils.e(TAG1, "正在连接  LIANJIEGUOCHENG");
						mAppList.get(0).setStatus(3);

						LogUtils.e(TAG1, "SSID" + SSID);
						mAppList.get(0).setDid(mDCamAPI.conntDid);
						mAppList.get(0)
								.setContime(DCamAPI.reconnect_time);
						mAdapter.notifyDataSetChanged();
					}

					break;
				case 66099: {
					LogUtils.e(TAG2, "TRNMOTOCENTER");
					int tab2 = mDCamAPI.TALVENO_LibTurnMoto(2);
					LogUtils.e(TAG1, "tag" + tab2);
					break;
				}

				case 65537:

					LogUtils.e(TAG2, "GetDevVideoPar_1");

					mDCamAPI.TALVENO_LibGetDevVideoPar(1);

					break;
				case 65538:

					LogUtils.e(TAG2, "GetDevVideoPar_2");
					mDCamAPI.TALVENO_LibGetDevVideoPar(2);
					break;
				case 65577:// 停止预览，转圈圈关掉
					LogUtils.e(TAG2, "PROGRESSCLOSE");

					if (progressDialog3 != null) {
						LogUtils.e(TAG1, "progressDialog close");
						progressDialog3.dismiss();
						progressDialog3 = null;
					}

					break;

				case 65575:
					LogUtils.e(TAG2, "PROGRESSCLOSE");
					if (progressDialog != null) {
						LogUtils.e(TAG1, "progressDialog close");
						progressDialog.dismiss();
						progressDialog = null;
						progress_type = true;
					}

					break;
				case 65576: {
					LogUtils.e(TAG2, "PROGRESSCLOSE2");
					if (progressDialog2 != null) {
						LogUtils.e(TAG1, "progressDialog2 close");
						progressDialog2.dismiss();

						int ret1 = mDCamAPI.TALVENO_LibStopSearchData();
						LogUtils.e(TAG1, "progressDialog" + ret1);

						progressDialog2 = null;
					}

					break;
				}
				case 65584:
					LogUtils.e(TAG2, "PROGRESSCLOSE0");
					if (progressDialog0 != null) {
						LogUtils.e(TAG1, "progressDialog close");
						progressDialog0.dismiss();

						progressDialog0 = null;
					}

					break;
				case 65593: {
					// "ready" is stored as the string "0" or "1". Preview starts only when it is
					// "0"; the live-start reply sets it to "1" on success.
					int start_video_ready = Integer.parseInt((String) SharedPreferencesManager.getData(
							getActivity(), "ready", "0"));

					LogUtils.e(TAG1, "fffffffffffffffffffff" + start_video_ready);
					if (start_video_ready == 0) {
						mDCamAPI.TALVENO_LibGetIspFunc(0);
						LogUtils.e(TAG1, "start_vide");
						showprogressDialog3(getString(R.string.huoqushipin));
						mDCamAPI.TALVENO_LibGetIspFunc(2);
						start_video();
					} else {
						LogUtils.e(TAG1, "ggggggggggggggggggggggggggggggggggggggg");
					}

					break;
				}
				case 65585: // 夜晚模式
					LogUtils.e(TAG1, "YEWANMODE");
					paizhaoView.setVisibility(View.GONE);
					quwuView.setVisibility(View.GONE);
					baitianView.setVisibility(View.GONE);
					leftView.setVisibility(View.GONE);
					rightView.setVisibility(View.GONE);
					break;

				case 65588:

					LogUtils.e(TAG2, "GET_SURVIEW_DOUBLE");
					if (reconnect.getVisibility() == View.INVISIBLE) {
						mSurfaceview_net.setVisibility(View.INVISIBLE);
						isSwitchscreen = false;
						DoubleVideoview = true;
						Intent mainIntent = new Intent(getActivity(),
								LandVideoActivity.class);
						getActivity().startActivity(mainIntent);
					}
					break;
				case 65590:
					// A GPS point is written only when a location is known and isFengxianggui is
					// false. The "hh" format is a 12-hour clock with no AM/PM marker.
					if (mDCamAPI.mLatLng != null && !isFengxianggui) {
						SimpleDateFormat sDateFormat1 = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss");
						String date1 = sDateFormat1.format(new Date());
						mDCamAPI.TALVENO_LibWriteGpsFile(localgpspath, date1,
								(float) mDCamAPI.mLatLng.getLongitude(),
								(float) mDCamAPI.mLatLng.getLatitude(), 0.0f, 0.0f);
					}
					break;
				case 65591:
					if (aMap != null) {
						CameraPosition camerapos = aMap.getCameraPosition();
						if (mDCamAPI.mStartPoint != null) {
							LatLng locationlng = AMapUtil.convertToLatLng(mDCamAPI.mStartPoint);
							// The camera re-centres on the start point at zoom 15 and keeps the
							// current tilt and bearing.
							changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
									locationlng, 15.0f, camerapos.tilt, camerapos.bearing)), null);
						}
					}
					break;
				case 65592:
					LogUtils.e(TAG1, "STOPVIDEO");
					if (mRunPlayVideo != null) {
						LogUtils.e(TAG1, "stop_video");
						reconnect.setVisibility(View.VISIBLE);
						stop_video();
					}
					break;
				case 65600:
					LogUtils.e(TAG1, "TALVENO_LibDisconnect");
					mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
							mDCamAPI.connecthandel);
					break;
				case 65601:
					LogUtils.e(TAG1, "SHOW_PROGRESS");
					showDialogView();
					break;
				case 65602:
					LogUtils.e(TAG2, "PROGRESSCLOSE4");
					showprogressDialog(getActivity().getResources().getString(
							R.string.devices_searched), 2);
					break;
				case 65603:
					LogUtils.e(TAG2, "PROGRESSCLOSE5");
					Toast.makeText(getActivity(), R.string.tishi7,
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}

			}
		};
		String phoneInfo = "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
				+ android.os.Build.VERSION.SDK_INT + ",系统版本:"
				+ android.os.Build.VERSION.RELEASE;
		LogUtils.e("", phoneInfo);

		mWifiAdmin = new WifiAdmin(getActivity());

		mWifiApAdmin = new WifiApAdmin(getActivity());

		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();

		mDCamAPI.TALVENO_LibFFmpegregister();
		mDCamAPI.TALVENO_LibFFmpegInit();

		// SDK is the string form of the API level. An empty value falls back to "16", so the SDK
		// comparisons above never parse an empty string.
		DCamAPI.phoneVersion = android.os.Build.VERSION.SDK;
		if (DCamAPI.phoneVersion.length() > 0) {
			DCamAPI.IntphoneVersion = Integer.valueOf(DCamAPI.phoneVersion);
		} else {
			DCamAPI.phoneVersion = "16";
			DCamAPI.IntphoneVersion = Integer.valueOf(DCamAPI.phoneVersion);
		}
		myReceiver = new MyReceiver();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				auto_connect = (String) SharedPreferencesManager.getData(
						getActivity(), "auto_connect", "0");

				LogUtils.e(TAG1, "mDCamAPI.connecthandel:"
						+ mDCamAPI.connecthandel + " " + auto_connect);
				// One second after creation, the app auto-connects only when there is no handle
				// yet (below 1) and the "auto_connect" preference is "1". The value "2" does
				// nothing here.
				if (mDCamAPI.connecthandel >= 1 || !auto_connect.equals("0")) {
					if (mDCamAPI.connecthandel < 1 && auto_connect.equals("1")) {

						StartTianwang();
						LogUtils.e(TAG1, "StartTianwang");
					} else if (auto_connect.equals("2")) {

					}

				}
			}
		}, 1000);

	}

	
}
