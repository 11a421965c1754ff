/*
 * Runs a five-page tab screen and coordinates the background work for a camera device link, a
 * forum server connection, firmware updates and local storage paths. onCreate builds the views and
 * resets stored flags, then registers this activity as DateReciveThread's listener, gives the
 * shared DCamAPI its storage directories, starts WWWThread and creates the static mHandler.
 * Background threads, timers and callbacks post integer codes to mHandler so the real work runs on
 * the main thread. WWWThread polls the network every 3.5 s and posts the connect (CONNECTSERVICE,
 * then GETIP and START_SERVICE) and login (denglu) codes. onSomeChange reads the server's login
 * reply, and exit() disconnects the device, restores Wi-Fi and ends the process.
 */
package com.talveno.julong;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.ralberia.FlyApp;
import com.ralberia.GET_GOOD;
import com.ralberia.GET_NEW_POSTS;
import com.ralberia.USER_LOGIN;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.FiveFragment;
import com.talveno.fragment.FourFragmentNew;
import com.talveno.fragment.OneFragment;
import com.talveno.fragment.ThreeFragment;
import com.talveno.fragment.TwoFragmentNew;
import com.talveno.json.JsonUtil;
import com.talveno.receivebean.fresh.AppEntity;
import com.talveno.receivebean.fresh.AppUtils;
import com.talveno.receivebean.fresh.StorageList;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.service.ResourceSocketDateReciveThread;
import com.talveno.util.FileUtil;
import com.talveno.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements
		View.OnClickListener, Datalistener, IDataFromCam {

	private String TAG = "nlf_main";
	private static final String LTAG = MainActivity.class.getSimpleName();

	private ImageView mImageView_img_home, mImageView_img_could,
			mImageView_img_media, mImageView_img_fly, mImageView_img_me;
	private TextView tv1, tv2, tv3, tv4, tv5;
	private List<Fragment> list;
	private MyViewPager viewPager;
	private LinearLayout main_1, main_2, main_3, main_4, main_5;
	private FragmentPagerAdapter adapter;
	/**
	 * Stays false until the pager first fires onPageSelected; onCreate checks it to highlight the
	 * home tab by hand, because no selection event has happened yet.
	 */
	private Boolean isScoll = false;
	/**
	 * Written by onPageSelected with the index of the page now shown.
	 */
	private int currentPage = 0;
	/**
	 * Set true when a login request is sent from the denglu case; onSomeChange clears it after
	 * handling a login reply.
	 */
	private boolean isDenglu = false;
	private long exitTime = 0;

	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "BNSDKDemo";
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	/**
	 * Static so WWWThread and the static-free timer tasks can reach it as MainActivity.mHandler;
	 * it is assigned in onCreate only after WWWThread has been started.
	 */
	private static Handler mHandler;
	/**
	 * Message codes handled by mHandler's switch; they only have to differ from each other and
	 * from the literal cases 9, 123 and 100000.
	 */
	private static final int shuaixn = 0x60111;
	private static final int denglu = 0x60110;
	private static final int SDCARD = 0x60104;
	private static final int ROGUE = 0x60103;
	private static final int GOUMAIODB = 0x60109;
	private static final int START_SERVICE = 0x60013;
	private static final int CONNECTSERVICE = 0x60120;
	private static final int GETIP = 0x60012;
	private static final int REASVERSION = 0x60014;
	private static final int UPDATEDEV_VER = 0x60102;
	private static final int screen_land = 1000;

	private static final int screen_port = 1001;

	/**
	 * Filled by readVersionThread from the server's version file, then used by the UPDATEDEV_VER
	 * case to build both the download URL and the file name, and saved as "newVersion" once a
	 * download finishes.
	 */
	public static String newVersion;

	/**
	 * Set true and persisted by OnCallbackVData when a matching data packet arrives; onCreate
	 * stores false on every start.
	 */
	private boolean isGoumai = false;
	private String strURL = "http://shop.example/";

	/**
	 * First step of the login state machine: armed when a login request is sent, cleared when the
	 * reply's "command" key is USER_LOGIN_R, which arms is_login2.
	 */
	private boolean is_login1 = false;
	/**
	 * Second step: armed by is_login1 and cleared when the same reply's "result" key is "OK",
	 * which triggers the success broadcast.
	 */
	private boolean is_login2 = false;

	private String user_name, user_pwd;
	private String QQkey, WEIXINKey;
	/**
	 * Used by writegpsTimer to post ROGUE on a fixed schedule.
	 */
	private Timer rogueTimer = new Timer();
	public static boolean onSaveInstanceState = false;
	/**
	 * Rewritten by WWWThread on every pass; WWWThread's local variable of the same name shadows it
	 * until it is copied here.
	 */
	public static boolean isNetViable = false;

	/**
	 * True means a login must be sent once FlyService.isConnect is true. It starts true so the
	 * first connection logs in, and WWWThread sets it again on each reconnect attempt.
	 */
	private boolean login_time = true;

	/**
	 * While true, a click on main_3 is ignored and changeView greys tv3.
	 */
	private boolean Is_xiangcheyemian = false;

	/**
	 * While true, a click on main_2 is ignored and changeView greys tv2.
	 */
	private boolean Is_faxianyemian = false;

	/**
	 * When true, exit() quits at once without the double-press check; set by the "exit_ssid"
	 * receiver and by WWWThread.
	 */
	private boolean exit_SSID = false;

	/**
	 * Loop flag shared by WWWThread and AutoConnectThread, so stopping either one ends both loops.
	 */
	private boolean runingwwwthread = true;
	/**
	 * Static so the static helpers createFolder, createFolder2 and changePath can read string
	 * resources; it is null until onCreate runs, and those helpers then do nothing.
	 */
	static Context context;

	private static DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;

	IntentFilter OneintentFilter;

	private WifiAdmin mwifiadmin;
	private WifiApAdmin mWifiApAdmin;

	KeyguardManager mKeyguardManager;
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;


	/**
	 * True only when Wi-Fi is connected and the probe URL answers 200; set false when only mobile
	 * data is up.
	 */
	public static Boolean wifi_typt = false;
	/**
	 * Set by GetSDSize when the primary volume has under 500 MB free but the secondary has more;
	 * changePath then also registers the secondary folders.
	 */
	public static boolean DoublePath = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(TAG, "nlf_main :onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		context = this;
		// Cleared on every launch, so only a packet received in this session (OnCallbackVData) can
		// set it again.
		SharedPreferencesManager.saveData(getApplicationContext(),
				"isGoumai", false);
		// WWWThread treats "1", which is also its default when the key is missing, as a request to
		// exit. This write of "0" must therefore happen before WWWThread is started below.
		SharedPreferencesManager.saveData(getApplication(),
				"onDestory", "0");
		initView();
		changeView(0);

		// The literal string "null" is stored, not a null value.
		SharedPreferencesManager.saveData(getApplicationContext(),
				"update_token", "null");
		// Only obtained here; ConnectService starts it later, when its state is NEW or TERMINATED.
		mReciveThread = ResourceSocketDateReciveThread
				.getInstance(MainActivity.this);
		mDateReciveThread = DateReciveThread.getInstance(context);
		// After this, onSomeChange and the OnCallback methods receive data from the thread;
		// onDestroy removes the registration.
		mDateReciveThread.regIDataListener(this);

		// The receiver is registered on the application context, so onDestroy has to unregister it
		// there too.
		registerBoradcastReceiver();

		String str = "手机型号:" + android.os.Build.MODEL + ",SDK版本:"
				+ android.os.Build.VERSION.SDK_INT + ",系统版本:"
				+ android.os.Build.VERSION.RELEASE;


		// Kept in a static field so the static createFolder helpers can register directories with
		// the same instance.
		mDCamAPI = DateReciveThread.getmDCamAPI();

		// Device ID comes from the "DeviceID" preference, with a fixed default when none has been
		// saved.
		mDCamAPI.conntDid = (String) SharedPreferencesManager.getData(
				getApplication(), "DeviceID", "RJSS-000000-PPRWR");

		// Gives the library each local image, video, thumbnail, cut and track directory before any
		// transfer can use them.
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.Fly_IMGpathString);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.Fly_VIDEOpathString);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.Fly_VIDEOpaththum);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.fileIMGpathString);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.fileVIDEOpathString);

		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.fileCutpathString);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.yilufeiyangGuipathString);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.yilufeiyangfengpathString);
		mDCamAPI.TALVENO_LibsetFileDirectory(OneFragment.yilufeiyangfenggpspathString);

		// The local GPS file is removed on every start.
		FileUtil.deleteFile(OneFragment.localgpspath);




		// The thread starts before mHandler is assigned below.
		www_thread = new WWWThread();
		www_thread.start();

		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread, so every case below runs on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 9:
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.dengluchenggong),
							Toast.LENGTH_SHORT).show();
					break;
				case screen_land:
					LogUtils.e("", "landddd");
					break;
				case screen_port:
					LogUtils.e("", "portttttt");
					break;
				case START_SERVICE:
					// Kept in the intent field so onDestroy can stop the same service.
					intent = new Intent(MainActivity.this, FlyService.class);
					startService(intent);
					break;
				case 123:
					GET_GOOD good_msg = new GET_GOOD("GET_GOOD",
							JsonUtil.domain);
					String strBody = JSON.toJSONString(good_msg);
					JsonUtil.sendJSON2Server(strBody);
					break;
				case denglu:
					// Auto-login runs only when the forum connection is up and the "Logined"
					// preference is "true". If the stored name is "null" (the default) or the
					// password is empty, the QQ key is tried, then the WeChat key, with "nu"
					// meaning no key. Each branch that sends a request sets isDenglu and
					// is_login1, which arms onSomeChange's reply handling.
					if (FlyService.isConnect) {
						String isLogined = (String) SharedPreferencesManager
								.getData(getApplication()
										.getApplicationContext(), "Logined",
										"false");
						if (isLogined.equals("true")) {
							user_name = String.valueOf(SharedPreferencesManager
									.getData(getApplicationContext(),
											"user_name", "null"));
							user_pwd = String.valueOf(SharedPreferencesManager
									.getData(getApplicationContext(),
											"user_pwd", ""));
							QQkey = (String) SharedPreferencesManager.getData(
									getApplicationContext(), "QQkey", "nu");
							WEIXINKey = (String) SharedPreferencesManager
									.getData(getApplicationContext(),
											"WEIXINkey", "nu");
							if (user_name.equals("null") || user_name == null
									|| user_pwd.equals("")
									|| user_pwd == null) {
								if (QQkey != null && !QQkey.equals("nu")) {
									LogUtils.e(TAG, "自动登录 name:" + user_name);
									USER_LOGIN login_msg = new USER_LOGIN(
											"USER_LOGIN", JsonUtil.domain, QQkey);
									String strBody1 = JSON
											.toJSONString(login_msg);
									JsonUtil.sendJSON2Server(strBody1);
									isDenglu = true;
									is_login1 = true;
								} else {
									if (WEIXINKey != null
											&& !WEIXINKey.equals("nu")) {
										LogUtils.e(TAG, "自动登录 name:"
												+ user_name);
										USER_LOGIN login_msg = new USER_LOGIN(
												"USER_LOGIN", "",
												JsonUtil.domain, "", WEIXINKey);
										String strBody1 = JSON
												.toJSONString(login_msg);
										JsonUtil.sendJSON2Server(strBody1);
										isDenglu = true;
										is_login1 = true;
									}
								}
							} else {
								LogUtils.e(TAG, "自动登录 name:" + user_name);
								USER_LOGIN login_msg = new USER_LOGIN(
										"USER_LOGIN", user_name, user_pwd,
										JsonUtil.domain);
								String strBody1 = JSON.toJSONString(login_msg);
								JsonUtil.sendJSON2Server(strBody1);
								isDenglu = true;
								is_login1 = true;
							}
						}
					}
					break;
				case GOUMAIODB:
					gouMaiODB();
					break;
				case shuaixn:

					GET_NEW_POSTS new_posts = new GET_NEW_POSTS("GET_NEW_POSTS",
							JsonUtil.domain, 10, 1);
					String strBody3 = JSON.toJSONString(new_posts);
					JsonUtil.sendJSON2Server(strBody3);
					break;
				case CONNECTSERVICE:
					ConnectService();
					break;
				case GETIP:
					// Asks the resource server through a FlyApp message whose route list holds
					// only "BBS".
					ArrayList<String> route002 = new ArrayList<String>();
					route002.add("BBS");
					JsonUtil.sendJSON2ResourceServer(JSON
							.toJSONString(new FlyApp("FlyApp",
									JsonUtil.domain, "086", "APP", 18, "",
									route002)));
					break;
				case REASVERSION:
					if (FlyService.isConnect) {
						readVersionThread();
					}
					break;
				case UPDATEDEV_VER:
					// The download runs on a new thread because network I/O is not allowed on the
					// main thread. It fetches newVersion + ".bin" into Fly_VIDEOpaththum.
					new Thread(new Runnable() {
						public void run() {
							String urlString = "http://firmware.example/updates/"
									+ newVersion + ".bin";
							LogUtils.e(TAG, "urlString:" + urlString);
							try {
								downLoadFromUrl(
										urlString,
										newVersion + ".bin",
										OneFragment.Fly_VIDEOpaththum);
							} catch (IOException e) {
								e.printStackTrace();
							}
						};
					}).start();
					break;
				case ROGUE:
					// From API 21 on, the process list is read through the ProcessManager library
					// instead of ActivityManager.getRunningAppProcesses.
					if (Build.VERSION.SDK_INT > 20) {
						getAndroidProcess1(context);
					} else {
						rogueFunction();
					}
					break;
				case SDCARD:
					// With no break, this falls into default, which only breaks.
					GetSDSize();
				default:
					break;
				case 100000:
					// Literal code 100000 opens the GPSNaviActivity screen.
					Intent intent = new Intent(MainActivity.this,
							GPSNaviActivity.class);
					startActivity(intent);
					break;
				}
			}
		};
		LogUtils.e(TAG, "isConnect:" + FlyService.isConnect);
		boolean isConnect = FlyService.isConnect;
		// Free-space check runs once, 6 s after start.
		mHandler.sendEmptyMessageDelayed(SDCARD, 6000);
		// Highlights the home tab, since setCurrentItem(0) on a fresh pager has not fired
		// onPageSelected.
		if (!isScoll) {
			mImageView_img_home.setImageResource(R.drawable.foot_menu_homepress);
			tv1.setTextColor(Color.rgb(36, 81, 255));
		}
		LogUtils.e(TAG, "ddddddddddddddddddddddddddddddd" + FlyService.isConnect
				+ "     " + DateReciveThread.isNetConnected(context));


		// Lists the same two orientation actions that MyOneFrameReceiver handles.
		OneintentFilter = new IntentFilter();
		OneintentFilter.addAction("com.talveno.fragment.OneFragment.land");
		OneintentFilter.addAction("com.talveno.fragment.OneFragment.port");


		mwifiadmin = new WifiAdmin(MainActivity.this);
		mWifiApAdmin = new WifiApAdmin(MainActivity.this);
		// Records whether the hotspot and Wi-Fi were on at launch.
		boolean isopenapwifi = mWifiApAdmin.isWifiApEnabled();
		SharedPreferencesManager.saveData(MainActivity.this, "isopenapwifi",
				isopenapwifi);

		boolean isopenwifi = mwifiadmin.isopenWifi();
		SharedPreferencesManager.saveData(MainActivity.this, "isopenwifi",
				isopenwifi);

		mPowerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on at least dimmed, and ACQUIRE_CAUSES_WAKEUP
		// turns it on when acquired. The lock is taken with no timeout and released only in
		// onDestroy.
		mWakeLock = mPowerManager.newWakeLock(
		PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "Tag");
		mWakeLock.acquire();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.e(TAG, "nlf_main :onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e(TAG, "nlf_main :onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.e(TAG, "nlf_main :onStop");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogUtils.e(TAG, "nlf_main :onRestart");
	}

	private void initView() {
		viewPager = (MyViewPager) findViewById(R.id.viewpager);
		main_1 = (LinearLayout) findViewById(R.id.main_1);
		main_2 = (LinearLayout) findViewById(R.id.main_2);
		main_3 = (LinearLayout) findViewById(R.id.main_3);
		main_4 = (LinearLayout) findViewById(R.id.main_4);
		main_5 = (LinearLayout) findViewById(R.id.main_5);
		main_1.setOnClickListener(this);
		main_2.setOnClickListener(this);
		main_3.setOnClickListener(this);
		main_4.setOnClickListener(this);
		main_5.setOnClickListener(this);

		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);

		mImageView_img_home = (ImageView) findViewById(R.id.img_home);
		mImageView_img_could = (ImageView) findViewById(R.id.img_could);
		mImageView_img_media = (ImageView) findViewById(R.id.img_media);
		mImageView_img_me = (ImageView) findViewById(R.id.img_me);
		mImageView_img_fly = (ImageView) findViewById(R.id.img_fly);

		// Order is one, two, four, three, five, so pager index 2 is FourFragmentNew and index 3 is
		// ThreeFragment. Tab indexes in onPageSelected and onClick refer to these positions.
		list = new ArrayList<Fragment>();

		OneFragment one = new OneFragment();
		TwoFragmentNew two = new TwoFragmentNew();
		ThreeFragment three = new ThreeFragment();
		FourFragmentNew four = new FourFragmentNew();
		FiveFragment five = new FiveFragment();
		list.add(one);
		list.add(two);
		list.add(four);
		list.add(three);
		list.add(five);
		// Returns the instances built above; the FragmentManager calls getItem only when a page is
		// first needed.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				LogUtils.e(TAG, arg0 + "");
				return list.get(arg0);
			}
		};
		// With five pages, a limit of 5 keeps every page created once loaded, so switching tabs
		// never destroys a fragment's view.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setAdapter(adapter);

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {

						// Resets every tab to its normal icon and colour, with tv4 reset to grey
						// rather than black, then highlights only the selected position.
						isScoll = true;
						tv1.setTextColor(0xff000000);
						tv2.setTextColor(0xff000000);
						tv3.setTextColor(0xff000000);
						tv4.setTextColor(0xff888888);
						tv5.setTextColor(0xff000000);
						mImageView_img_home
								.setImageResource(R.drawable.foot_menu_homenormal);
						mImageView_img_could
								.setImageResource(R.drawable.foot_menu_couldnormal1);
						mImageView_img_media
								.setImageResource(R.drawable.foot_menu_media);
						mImageView_img_fly
								.setImageResource(R.drawable.foot_menu_chekuang1);
						mImageView_img_me
								.setImageResource(R.drawable.foot_menu_menormal);
						switch (position) {
						case 0:
							mImageView_img_home
									.setImageResource(R.drawable.foot_menu_homepress);
							tv1.setTextColor(Color.rgb(36, 81, 255));
							break;
						case 1:
							mImageView_img_could
									.setImageResource(R.drawable.foot_menu_couldpress1);
							tv2.setTextColor(Color.rgb(36, 81, 255));
							break;
						case 2:
							mImageView_img_media
									.setImageResource(R.drawable.foot_menu_mediapress);
							tv3.setTextColor(Color.rgb(36, 81, 255));
							break;
						case 3:
							mImageView_img_fly
									.setImageResource(R.drawable.foot_menu_chekuangpress);
							tv4.setTextColor(Color.rgb(36, 81, 255));
							break;
						case 4:
							mImageView_img_me
									.setImageResource(R.drawable.foot_menu_mepress);
							tv5.setTextColor(Color.rgb(36, 81, 255));
							break;
						default:
							break;
						}
						currentPage = position;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

	}

	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e(TAG, "程序销毁");
		// Releases the lock acquired in onCreate; nulling it stops a second release.
		if (mWakeLock != null) {
			System.out.println("----> 终止服务,释放唤醒锁");
			mWakeLock.release();
			mWakeLock = null;
		}
		// intent is non-null only if the START_SERVICE case ran.
		if (intent != null) {
			stopService(intent);
		}
		if (www_thread != null) {
			// stopThread also interrupts the thread, so a sleeping WWWThread wakes and rechecks
			// its flag.
			www_thread.stopThread();
		}
		LogUtils.e(TAG, "TALVENO_LibDisconnect");
		// Disconnects using the type and handle stored on the DCamAPI instance.
		mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype, mDCamAPI.connecthandel);
		mDateReciveThread.unregIDataListener(this);
		mDateReciveThread.flag = false;
		getApplication().unregisterReceiver(mBroadcastReceiver);

		LogUtils.e(TAG, "程序销毁");
		// Resets static connection state that outlives this activity, so a new instance starts
		// from "not connected"; exit() disconnects only when isConnected > 0.
		DCamAPI.reconnected = 0;
		ThreeFragment.isConnected = -1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.e(TAG, "onKeyDown" + keyCode);
		// Back is always consumed and never reaches super, so the default finish does not happen;
		// exit() decides whether to quit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// exitTime starts at 0, so the first press always shows the toast and records the time.
		// For example, a first press at t and a second at t+1500 ms quits, while a second press at
		// t+2500 ms just shows the toast again.
		if (exit_SSID || (System.currentTimeMillis() - exitTime) <= 2000) {
			LogUtils.e(TAG, "退出程序4");
			LogUtils.e(TAG, "TALVENO_LibDisconnect");
			if (ThreeFragment.isConnected > 0)
				mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype,
						mDCamAPI.connecthandel);
			// The hotspot is turned off and Wi-Fi turned back on before the process ends.
			if (mWifiApAdmin.isWifiApEnabled()) {
				mWifiApAdmin.closeWifiAp();
				LogUtils.e(TAG, "closeWifiAp");
			}

			mwifiadmin.openWifi();
			if (DateReciveThread.firmwareIntent != null) {
				stopService(DateReciveThread.firmwareIntent);
				DateReciveThread.firmwareIntent = null;
			}
			if (DateReciveThread.updateIntent != null) {
				stopService(DateReciveThread.updateIntent);
				DateReciveThread.updateIntent = null;
			}

			LogUtils.e(TAG, "退出程序5");
			// System.exit(0) ends the process, so the log and finish() after it never run.
			System.exit(0);
			LogUtils.e(TAG, "退出程序6");
			finish();

		} else {
			Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		}
	}

	@Override
	public void onSomeChange(String str) {
		LogUtils.e(TAG, "我进来了" + isDenglu + " " + str);
		System.out.println(str.substring(0, str.length() / 2));
		System.out.println(str.substring(str.length() / 2));
		// The reply counts only if it is not "false", contains no "ERROR", and has USER_LOGIN_R at
		// an index above 0. For example, {"command":"USER_LOGIN_R","result":"OK"} passes because
		// the name comes after the opening brace.
		if (!str.equals("false") && str.indexOf("ERROR") < 0
				&& str.indexOf("USER_LOGIN_R") > 0) {
			// logged in on this connection: WWWThread's login again is not needed
			login_time = false;
			Map<String, Object> maps = new HashMap<String, Object>();
			// in the reply's order: the loop below takes "command" before "result"
			maps = JSON.parseObject(str, Feature.OrderedField);
			Iterator it = maps.keySet().iterator();

			while (it.hasNext()) {
				String key = (String) it.next();
				// Every top-level key of the reply is stored under its own name, overwriting any
				// preference with the same key.
				SharedPreferencesManager.saveData(getApplicationContext(), key,
						maps.get(key));
				LogUtils.e(TAG, key + ":-----" + maps.get(key) + " "
						+ is_login1 + " " + is_login2);
				// Advances the login state only when a request from the denglu case armed
				// is_login1. A USER_LOGIN_R reply with result OK thus goes is_login1, then
				// is_login2, then broadcast "com.autologin2" and saved "login_success".
				if (is_login1 && key.equals("command")
						&& maps.get(key).equals("USER_LOGIN_R")) {
					is_login1 = false;
					is_login2 = true;
					LogUtils.e(TAG, "我进来了1");
				} else {
					if (is_login2 && key.equals("result")
							&& maps.get(key).equals("OK")) {
						is_login2 = false;
						LogUtils.e(TAG, "登录成功");
						Intent m_intent = new Intent();
						m_intent.setAction("com.autologin2");
						getApplication().sendBroadcast(m_intent);
						SharedPreferencesManager.saveData(
								getApplicationContext(), "login_success",
								"true");
					}
				}
			}

			isDenglu = false;
		} else {
			// A session error is only logged; no new login is triggered here.
			if (str.indexOf("ERROR:user session error") > 0) {
				LogUtils.e(TAG, "session 过期");

			}
		}
	}

	/**
	 * Returns false when external storage is not mounted or mkdir throws; otherwise it makes sure
	 * APP_FOLDER_NAME exists under the storage root.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		LogUtils.e(TAG, "mSDCardPath" + mSDCardPath);
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	private String getSdcardDir() {
		// Only the MEDIA_MOUNTED state counts; read-only or missing storage yields null.
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e(TAG, "onActivityResult:::" + resultCode + ";;;"
				+ requestCode);
		// Switches on resultCode, so any requestCode with RESULT_OK is handled the same way.
		switch (resultCode) {
		case RESULT_OK:
			LogUtils.e(TAG, "onActivityResult:::" + resultCode);
			Bundle bundle = data.getExtras();
			String result = bundle.getString("result");
			LogUtils.e(TAG, "onActivityResult:::" + resultCode + "ffffffffffff"
					+ result);
			// Stores the request code and result joined by "code"; for example, request 2001 with
			// result "abc" gives "2001codeabc".
			DCamAPI.activityresult = requestCode + "code" + result;
			if (requestCode == 2001) {
				String uri = data.getStringExtra("result");
			}

			break;
		default:
			break;
		}
	}


	private void gouMaiODB() {
		// The positive button opens strURL in a viewer through ACTION_VIEW; the negative button
		// only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.qingxiangoumaiODB))
				.setMessage(
						getResources().getString(R.string.qingxiangoumaiODB1))
				.setPositiveButton(
						getResources().getString(R.string.cont_yes),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent myIntent = new Intent(
										"android.intent.action.VIEW", Uri
												.parse(strURL));
								startActivity(myIntent);

							}
						})
				.setNegativeButton(getResources().getString(R.string.cont_no),
						null).show();
	}

	/**
	 * The AV, DL, VP and DLoad callbacks ignore their data and return 0.
	 */
	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
			int sec, int usec, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
			int pUserData) {
		// Only type 101 packets of exactly 512 bytes are checked, and only once mHandler exists.
		if (nDataType == 101 && nVDataSize == 512 && mHandler != null) {
			String gpsobd_str = new String(pVData);

			LogUtils.e(TAG, "gpsobd_str:" + gpsobd_str);
			// new String never returns null, so every matching packet sets and saves isGoumai.
			if (gpsobd_str != null) {
				isGoumai = true;
				SharedPreferencesManager.saveData(this, "isGoumai", isGoumai);
				LogUtils.e(TAG, "ODB正常");
			}
		}
		return 0;
	}

	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		int isTrue = -1;
		// An empty or negative size marks the device offline in DCamAPI.isOnline and returns -1;
		// any data returns 0.
		if (nIODataSize <= 0) {
			LogUtils.e("", "与设备断线了");
			DCamAPI.isOnline = -1;
		} else {
			isTrue = 0;
		}
		return isTrue;
	}

	@Override
	public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int pUserData) {

		return 0;
	}

	@Override
	public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
		return 0;
	}

	private WWWThread www_thread;

	private ResourceSocketDateReciveThread mReciveThread;

	public class WWWThread extends Thread {
		@Override
		public void run() {
			super.run();
			while (runingwwwthread) {
				// A missing key reads as "1", which is treated the same as an explicit exit
				// request.
				String onDes = (String) SharedPreferencesManager.getData(
						getApplication(), "onDestory", "1");
				LogUtils.e(TAG, "onDes:" + onDes);
				if (onDes.equals("1")) {
					// Clearing the flag before calling exit() makes the continue below end the
					// loop.
					stopThread();
					exit_SSID = true;
					MainActivity.this.exit();
					continue;
				} else {
					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					LogUtils.e(TAG, "connectivityManager"
							+ (connectivityManager != null));
					if (connectivityManager != null) {
						NetworkInfo[] networkInfos = connectivityManager
								.getAllNetworkInfo();
						NetworkInfo mobNetInfo = connectivityManager
								.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
						NetworkInfo aNetInfo = connectivityManager
								.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						boolean isNetViable = false;
						// Stops at the first network entry that settles the result. If Wi-Fi is
						// connected and that entry is CONNECTED, availability depends on the HTTP
						// probe. Otherwise, if mobile data is connected, the network counts as
						// available without a probe.
						for (int i = 0; i < networkInfos.length; i++) {
							NetworkInfo.State state = networkInfos[i].getState();
							if (aNetInfo.isConnected()
									&& NetworkInfo.State.CONNECTED == state) {
								isNetViable = checkURL("https://www.baidu.com");
								MainActivity.wifi_typt = isNetViable;
								break;
							} else if (mobNetInfo != null && mobNetInfo.isConnected()) {
								isNetViable = true;
								MainActivity.wifi_typt = false;
								break;
							}
						}

						MainActivity.isNetViable = isNetViable;

						LogUtils.e(TAG, "isNetViable:" + isNetViable
								+ " isConnect:" + !FlyService.isConnect
								+ " login_time:" + login_time);
						// While the network is up but the forum connection is not, CONNECTSERVICE
						// is posted on every pass. login_time is set so a login follows once the
						// connection comes up.
						if (isNetViable && !FlyService.isConnect) {
							MainActivity.mHandler
									.sendEmptyMessage(CONNECTSERVICE);
							login_time = true;
						}

					}

				}

				try {
					// Each pass waits 3.5 s, plus up to 2 s more when checkURL has to connect.
					Thread.sleep(3500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// after the start or a reconnect, once the forum connection is up: the login again
				if (FlyService.isConnect && login_time) {
					login_time = false;
					MainActivity.mHandler.sendEmptyMessage(denglu);
				}
			}
		}

		public boolean checkURL(String url) {
			// Returns true only for HTTP 200; any other code, a malformed URL or an I/O error
			// gives false. Only the connect timeout is set to 2 s.
			boolean value = false;
			try {
				URL mUrl = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) mUrl
						.openConnection();
				conn.setConnectTimeout(2000);
				int code = conn.getResponseCode();
				LogUtils.e(TAG, "code:" + code);
				if (code != 200) {
					value = false;
				} else {
					value = true;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return value;
		}

		public boolean ping() {
			BufferedReader in = null;
			String result = null;
			try {
				String ip = "202.108.22.5";
				// All output is read before waitFor so the child process cannot block on a full
				// output pipe. Exit status 0 gives true; any other status or exception gives
				// false.
				Process p = Runtime.getRuntime().exec("ping -w 100 " + ip);

				InputStream input = p.getInputStream();
				in = new BufferedReader(new InputStreamReader(input));
				StringBuffer stringBuffer = new StringBuffer();
				String content = "";
				while ((content = in.readLine()) != null) {
					stringBuffer.append(content);
				}


				int status = p.waitFor();
				if (status == 0) {
					result = "success";
					return true;
				} else {
					result = "failed";
				}
			} catch (IOException e) {
				result = "IOException";
			} catch (InterruptedException e) {
				result = "InterruptedException";
			} finally {
				LogUtils.e("----result---", "result = " + result);
			}

			return false;
		}

		/**
		 * Uses the www_thread field rather than this, and clears the same flag AutoConnectThread
		 * loops on.
		 */
		public void stopThread() {
			runingwwwthread = false;
			www_thread.interrupt();
		}
	}

	public class AutoConnectThread extends Thread {
		int number = 0;
		/**
		 * Set true once any ARP entry is longer than 25 characters and never cleared in this
		 * class.
		 */
		boolean SheBeiLianJie = false;

		@Override
		public void run() {

			super.run();
			while (runingwwwthread) {
				// getConnectedIP always returns a list, possibly empty, so this branch is always
				// taken.
				ArrayList<String> connectedIP = getConnectedIP();
				if (null != connectedIP) {
					StringBuilder resultList = new StringBuilder();
					for (String ip : connectedIP) {
						resultList.append(ip);
						resultList.append("\n");
						if (ip.length() > 25) {
							SheBeiLianJie = true;
						}
					}
					// The preference is stored as a string and parsed on each pass.
					int isConnect = Integer
							.parseInt((String) SharedPreferencesManager
									.getData(getApplication(),
											"IsConnectGuo1", "0"));
					// State 2 with a device seen and this app in front makes the thread broadcast
					// "com.demouser".
					if (isConnect == 2 && SheBeiLianJie) {
						number = 0;
						boolean isback = isApplicationBroughtToBackground(getApplication());
						if (!isback) {
							SharedPreferencesManager.saveData(getApplication(),
									"IsConnectGuo1", "2");

							Intent mIntent = new Intent();
							mIntent.setAction("com.demouser");
							mIntent.putExtra("name", "demouser");
							sendBroadcast(mIntent);
							LogUtils.e(TAG, "启动主程序");
						}
					}

					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// State 4 is counted per pass. After 400 passes, each sleeping 2 s, which is
					// at least about 800 s, the state is written back to "2".
					if (isConnect == 4) {
						number++;
						if (number == 400) {
							number = 0;
							SharedPreferencesManager.saveData(getApplication(),
									"IsConnectGuo1", "2");
						}
					}
				}
			}

		}

		private ArrayList<String> getConnectedIP() {
			ArrayList<String> connectedIP = new ArrayList<String>();
			try {
				BufferedReader br = new BufferedReader(new FileReader(
						"/proc/net/arp"));
				String line;
				while ((line = br.readLine()) != null) {
					// Columns are separated by runs of spaces; column 0 is the IP address and
					// column 3 the hardware address. The header line is included too, and a read
					// error returns whatever was collected.
					String[] splitted = line.split(" +");
					if (splitted != null && splitted.length >= 4) {
						String ip = splitted[0];
						String mac = splitted[3];
						connectedIP.add(ip + ";" + mac);
					}
				}

				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return connectedIP;
		}

		public boolean isApplicationBroughtToBackground(final Context context) {
			ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			// Looks only at the top task; an empty list counts as being in the foreground.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			if (!tasks.isEmpty()) {
				ComponentName topActivity = tasks.get(0).topActivity;
				if (!topActivity.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Clears only the shared flag, which also ends WWWThread's loop; no interrupt is sent.
		 */
		public void stopThread() {
			runingwwwthread = false;
		}
	};

	public void registerBoradcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("exit_ssid");
		getApplication().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e(TAG, "退出程序" + action);
			// exit_SSID makes exit() skip the double-press check. The 1 s sleep runs on the main
			// thread, which this receiver is called on, so the UI is blocked for that second.
			if (action.equals("exit_ssid")) {
				exit_SSID = true;
				LogUtils.e(TAG, "退出程序3");
				changeView(0);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				exit();
			}
		}
	};

	public class MyOneFrameReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e(TAG, "我收到了广播" + action);
			// Orientation broadcasts are forwarded to mHandler, whose cases for them only log.
			if (action.equals("com.talveno.fragment.OneFragment.port")) {
				LogUtils.e(TAG, "MyOneFrameReceiver  port ");
				mHandler.sendEmptyMessage(screen_port);
			} else if (action.equals("com.talveno.fragment.OneFragment.land")) {
				mHandler.sendEmptyMessage(screen_land);
				LogUtils.e(TAG, "MyOneFrameReceiver  land ");
			}

		}
	}

	public void ConnectService() {
		String result2 = (String) SharedPreferencesManager.getData(context,
				"newlist", "null");
		LogUtils.e(TAG, "result2:" + result2 + result2.equals("null") + "  "
				+ mReciveThread.getState());
		// The socket thread starts only when "newlist" is unset (the literal "null") and the
		// thread is NEW or TERMINATED. It is fetched again before start because a Thread object
		// that has terminated cannot be started again.
		if (result2.equals("null")
				&& (mReciveThread.getState() == Thread.State.TERMINATED || mReciveThread
						.getState() == Thread.State.NEW)) {
			mReciveThread = ResourceSocketDateReciveThread
					.getInstance(getApplication());
			mReciveThread.start();
		}
		LogUtils.e(TAG, "" + FlyService.isConnect);
		// GETIP is scheduled 1.2 s out and START_SERVICE 2 s out, so the resource-server request
		// is sent before the service starts. WWWThread repeats CONNECTSERVICE every pass while
		// disconnected, so these can be posted repeatedly.
		if (!FlyService.isConnect) {
			LogUtils.e(TAG, "我收到了广播");
			mHandler.sendEmptyMessageDelayed(GETIP, 1200);
			mHandler.sendEmptyMessageDelayed(START_SERVICE, 2000);
		}
	}

	private void readVersionThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlString = "http://firmware.example/updates/update_ver.txt";
				LogUtils.e(TAG, ".........1......." + urlString);
				try {
					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();
					conn.setConnectTimeout(5000);
					int contentLength = conn.getContentLength();
					LogUtils.e(TAG, "url = " + url + "  conn = " + conn
							+ "   contentLength = " + contentLength);
					InputStream is = conn.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					// A content length of -1 (unknown) or 0 skips reading, so nothing is compared
					// or downloaded.
					if (contentLength > 0) {
						byte[] buffer = new byte[contentLength];
						bis.read(buffer);
						String aaString = new String(buffer);
						LogUtils.e(TAG, "aaString = " + aaString);
						// Each CRLF-separated line in turn becomes newVersion and is compared with
						// the last downloaded version.
						String[] servVer = aaString.split("\r\n");
						for (int i = 0; i < servVer.length; i++) {
							if (servVer[i] != null) {
								newVersion = servVer[i];
								String newVersion1 = (String) SharedPreferencesManager
										.getData(getApplication(),
												"newVersion", "null");
								LogUtils.e(TAG, "newVersion" + newVersion
										+ " newVersion1" + newVersion1);
								// For example, saved "v1" and server "v2": v1.bin is deleted if it
								// lies inside the thumbnail directory, then a download is posted.
								// With saved "v2" and server "v2", a download is posted only if
								// v2.bin is missing.
								if (!newVersion1.equals("null")) {
									File file = new File(
											OneFragment.Fly_VIDEOpaththum
													+ newVersion1 + ".bin");
									if (!newVersion1.equals(newVersion)) {
										if (file.exists()
												&& isInsideDir(
														new File(OneFragment.Fly_VIDEOpaththum),
														file)) {
											file.delete();
										}
										LogUtils.e(TAG, "下载最新版本固件");
										mHandler.sendEmptyMessage(UPDATEDEV_VER);
									} else if (!file.exists()) {
										LogUtils.e(TAG, "下载最新版本固件");
										mHandler.sendEmptyMessage(UPDATEDEV_VER);
									}
								} else {
									// no version recorded yet: delete every stored .bin before downloading
									File file = new File(
											OneFragment.Fly_VIDEOpaththum);
									// The filter is used only for its side effect: it deletes each
									// entry whose path contains ".bin", and the returned list is
									// discarded.
									file.listFiles(new FileFilter() {

										@Override
										public boolean accept(File filename) {
											if (filename.toString().contains(
													".bin")) {
												filename.delete();
											}
											return true;
										}
									});
									LogUtils.e(TAG, "下载最新版本固件");
									mHandler.sendEmptyMessage(UPDATEDEV_VER);
								}
							}
							LogUtils.e(TAG, "version = " + servVer[i]);
						}
					}
					bis.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void changeView(int desTab) {
		// Jumps without animation; the pager's onPageSelected then recolours the tabs before the
		// grey overrides below.
		viewPager.setCurrentItem(desTab, false);
		if (Is_faxianyemian) {
			tv2.setTextColor(0xff888888);
		}
		if (Is_xiangcheyemian) {
			tv3.setTextColor(0xff888888);
		}
	}

	@Override
	public void onClick(View v) {
		// main_4 has no case, so page 3 is reached only by swiping.
		switch (v.getId()) {
		case R.id.main_1:
			changeView(0);
			break;
		case R.id.main_2:
			if (!Is_faxianyemian) {
				changeView(1);
			}
			break;
		case R.id.main_3:

			if (!Is_xiangcheyemian)
			{
				changeView(2);
			}
			break;
		case R.id.main_5:
			changeView(4);
			break;
		}
	}

	public void rogueFunction() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		try {
			String info = "";
			List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager
					.getRunningAppProcesses();
			info += appProcessList.size();
			for (int ij = 0; ij < appProcessList.size(); ij++) {

				ActivityManager.RunningAppProcessInfo appproc = appProcessList.get(ij);
				info = "";
				info += "第 " + (ij + 1) + "个进程";
				info += "名称:" + appproc.processName + " ";
				info += "id:" + appproc.pid;
				info += "用户id:" + appproc.uid;

				int pids[] = { appproc.pid };
				android.os.Debug.MemoryInfo memoryInfo[] = activityManager
						.getProcessMemoryInfo(pids);
				// dalvikPrivateDirty is in KB; for example, 900 gives "900 KB" and 2048 gives "2
				// MB" with integer division. The info text is rebuilt for each process and only
				// held locally.
				int memSize = memoryInfo[0].dalvikPrivateDirty;
				String strMemSize = "";
				if (memSize < 1024) {
					strMemSize = memSize + " KB";
				} else {
					strMemSize = memSize / 1024 + " MB";
				}
				info += "使用的内存: " + strMemSize;
				info += "重要级:" + appproc.importance;
				info += "\n";

				// Every process whose name lacks "talveno.rjcardvr" gets killBackgroundProcesses.
				// An exception anywhere ends the loop for the remaining processes.
				if (appproc.processName.indexOf("talveno.rjcardvr") < 0) {
					activityManager.killBackgroundProcesses(appproc.processName);
					LogUtils.e(TAG, "appproc.processName" + appproc.processName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getAndroidProcess1(Context context) {
		List<AndroidAppProcess> listInfo = new ArrayList<AndroidAppProcess>();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		AppEntity ent = null;
		PackageManager pm = context.getPackageManager();
		AppUtils proutils = new AppUtils(context);
		listInfo = ProcessManager.getRunningAppProcesses();
		if (listInfo.isEmpty()) {
			return;
		}
		if (listInfo.size() == 0) {
			return;
		}
		Log.e("nlf", "---------------------------------------------------");
		for (AndroidAppProcess info : listInfo) {
			ApplicationInfo app = proutils.getApplicationInfo(info.name);
			if (app != null) {
				// This app's own package is skipped. The kill call comes before the system-app
				// check, so system packages also receive it unless their name contains
				// "talveno.rjcardvr".
				if (context.getPackageName().equals(app.packageName)) {
					continue;
				}
				ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				if (app.packageName.indexOf("talveno.rjcardvr") < 0)
					activityManager.killBackgroundProcesses(app.packageName);

				if ((app.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) > 0) {
					continue;
				}
				ent = new AppEntity();
				ent.setAppIcon(app.loadIcon(pm));
				ent.setAppName(app.loadLabel(pm).toString());
				ent.setPackageName(app.packageName);


				int[] myMempid = new int[] { info.pid };

				android.os.Debug.MemoryInfo[] memoryInfo = am
						.getProcessMemoryInfo(myMempid);

				int memorySize = memoryInfo[0].dalvikPrivateDirty;
				// KB are converted to MB and truncated to two decimals; for example, 1500 KB gives
				// 1.46484375, then 146, then 1.46.
				double tempMemory = memorySize / 1024.0;
				int tempMemory2 = (int) (tempMemory * 100);
				tempMemory = tempMemory2 / 100.0;
				ent.setMemorySize(tempMemory);

			}
		}
		Log.e("nlf", "---------------------------------------------------");
	}

	/**
	 * Set by the START_SERVICE case and used by onDestroy to stop the service.
	 */
	Intent intent;

	private void writegpsTimer() {
		if (rogueTimer == null) {
			rogueTimer = new Timer();
		}

		TimerTask task = new TimerTask() {

			public void run() {
				mHandler.sendEmptyMessage(ROGUE);
			}
		};

		// First run after 10 s, then every 120000 ms (2 minutes); each run only posts ROGUE, so
		// the process work happens on the main thread.
		rogueTimer.schedule(task, 10000, 1000 * 60 * 2);
	}

	// sizeType: 0 = B, 1 = KB, 2 = MB, 3 = GB
	private static double FormetFileSize(long fileS, int sizeType) {
		// The "#.00" pattern rounds to two decimals, and US symbols force '.' as the decimal point
		// so Double.valueOf can parse the text in any device locale. For example, 1610612736 bytes
		// with sizeType 2 gives "1536.00", which parses to 1536.0. An unknown sizeType returns 0.
		DecimalFormat df = new DecimalFormat("#.00",
				new DecimalFormatSymbols(Locale.US));
		double fileSizeLong = 0;
		switch (sizeType) {
		case 0:
			fileSizeLong = Double.valueOf(df.format((double) fileS));
			break;
		case 1:
			fileSizeLong = Double.valueOf(df.format((double) fileS / 1024));
			break;
		case 2:
			fileSizeLong = Double
					.valueOf(df.format((double) fileS / 1048576));
			break;
		case 3:
			fileSizeLong = Double.valueOf(df
					.format((double) fileS / 1073741824));
			break;
		}
		return fileSizeLong;
	}

	/**
	 * Rebuilt on each call of GetSDSize and GetSDPath1.
	 */
	private StorageList storageList;

	/**
	 * Registers img, video and gps download folders under sd_path + app_name2 + name +
	 * "/download/" with the library. It does nothing when name is null, when context is null
	 * (before onCreate), or when mDCamAPI is null.
	 */
	public static void createFolder(String name) {
		if ((name != null)) {
			if ((context != null)) {
				String fileIMGpathStringid = OneFragment.sd_path
						+ (context.getString(R.string.app_name2)) + name
						+ "/download/img/";
				String fileVIDEOpathStringid = OneFragment.sd_path
						+ (context.getString(R.string.app_name2)) + name
						+ "/download/video/";
				String fileGPSpathStringid = OneFragment.sd_path
						+ (context.getString(R.string.app_name2)) + name
						+ "/download/gps/";
				if (fileIMGpathStringid != null && mDCamAPI != null)
					mDCamAPI.TALVENO_LibsetFileDirectory(fileIMGpathStringid);
				if (fileVIDEOpathStringid != null && mDCamAPI != null)
					mDCamAPI.TALVENO_LibsetFileDirectory(fileVIDEOpathStringid);
				if (fileGPSpathStringid != null && mDCamAPI != null)
					mDCamAPI.TALVENO_LibsetFileDirectory(fileGPSpathStringid);
			}

		}

	}

	/**
	 * Same as createFolder but rooted at the secondary volume sd_path1; changePath calls it when
	 * DoublePath is set.
	 */
	public static void createFolder2(String name) {
		if ((name != null)) {
			if ((context != null)) {
				String fileIMGpathStringid = OneFragment.sd_path1
						+ (context.getString(R.string.app_name2)) + name
						+ "/download/img/";
				String fileVIDEOpathStringid = OneFragment.sd_path1
						+ (context.getString(R.string.app_name2)) + name
						+ "/download/video/";
				String fileGPSpathStringid = OneFragment.sd_path1
						+ (context.getString(R.string.app_name2)) + name
						+ "/download/gps/";
				if (fileIMGpathStringid != null && mDCamAPI != null)
					mDCamAPI.TALVENO_LibsetFileDirectory(fileIMGpathStringid);
				if (fileVIDEOpathStringid != null && mDCamAPI != null)
					mDCamAPI.TALVENO_LibsetFileDirectory(fileVIDEOpathStringid);
				if (fileGPSpathStringid != null && mDCamAPI != null)
					mDCamAPI.TALVENO_LibsetFileDirectory(fileGPSpathStringid);
			}

		}

	}

	/**
	 * Maps the three default OneFragment paths to per-name paths, matched by exact string; any
	 * other path is returned unchanged. For example, name "abc" with fileIMGpathString gives
	 * sd_path + app_name2 + "abc/download/img/". A null name or context also leaves the path
	 * unchanged.
	 */
	public static String changePath(String name, String path) {
		if (path.equals(OneFragment.fileIMGpathString)) {
			if ((name != null)) {
				if ((context != null)) {
					path = OneFragment.sd_path
							+ (context.getString(R.string.app_name2)) + name
							+ "/download/img/";
				}
			}
		} else if (path.equals(OneFragment.fileVIDEOpathString)) {
			if ((name != null)) {
				if ((context != null)) {
					path = OneFragment.sd_path
							+ (context.getString(R.string.app_name2)) + name
							+ "/download/video/";

					// For video only, the secondary folders are also registered when the primary
					// volume is low on space.
					if (DoublePath)
						createFolder2(name);
				}
			}
		} else if (path.equals(OneFragment.fileGPSpathString)) {
			if ((name != null)) {
				if ((context != null)) {
					path = OneFragment.sd_path
							+ (context.getString(R.string.app_name2)) + name
							+ "/download/gps/";

				}
			}
		}
		return path;
	}

	@Override
	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
		return 0;
	}

	public void GetSDSize() {
		storageList = new StorageList(this);
		String df[] = storageList.getVolumePaths();
		int length = df.length;
		LogUtils.e(TAG, "::::::::::::::::::::::" + df.length);
		// Free space on the primary volume is measured in MB. For example, 320 MB on the primary
		// and 2000 MB on the secondary sets DoublePath; if both are under 500 MB, or there is no
		// secondary card, a toast is shown instead.
		StatFs sf = new StatFs(OneFragment.sd_path);
		long availCount = sf.getAvailableBytes();
		double size = FormetFileSize(availCount, 2);
		LogUtils.e(TAG, "size" + size);
		if (size < 500) {

			if (OneFragment.HaveSD) {
				StatFs sf1 = new StatFs(OneFragment.sd_path1);
				if (FormetFileSize(sf1.getAvailableBytes(), 2) < 500) {
					Toast.makeText(context, R.string.neicunbuzu,
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.e(TAG, "Create File");
					DoublePath = true;
				}
			} else {
				Toast.makeText(context, R.string.neicunbuzu,
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void GetSDPath1() {
		storageList = new StorageList(this);
		String df[] = storageList.getVolumePaths();
		int d = df.length;
		LogUtils.e(TAG, "::::::::::::::::::::::" + df.length);

		// The first volume path that differs from sd_path becomes sd_path1; if none differs,
		// sd_path1 keeps its old value.
		for (int i = 0; i < d; i++) {
			LogUtils.e(
					TAG,
					"" + (OneFragment.sd_path.equals(df[i]))
							+ ":::::::::::::::::::::::::" + df[i]);
			if (!OneFragment.sd_path.equals(df[i])) {
				OneFragment.sd_path1 = df[i];
				LogUtils.e(TAG, "::::::" + df[i]);
				break;
			}
		}

	}

	public void downLoadFromUrl(String urlStr, String fileName, String savePath)
			throws IOException {
		java.io.InputStream is = null;
		LogUtils.e(TAG, "savePath" + savePath);
		File file = new File(savePath);
		// mkdir creates only the last path component.
		if (!file.exists()) {
			file.mkdir();
		}
		// Refuses names that would resolve outside savePath, such as "../x.bin", before any
		// connection is opened.
		if (!isInsideDir(file, new File(file, fileName))) {
			LogUtils.e(TAG, "fileName:" + fileName);
			return;
		}
		try {
			java.net.URL url = new java.net.URL(urlStr);
			java.net.URLConnection conn = url.openConnection();

			conn.setConnectTimeout(3 * 1000);
			conn.setRequestProperty("User-Agent",
					"Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
			int contentLength = conn.getContentLength();
			LogUtils.e(TAG, "长度 :" + contentLength);
			is = conn.getInputStream();


			byte[] bs = new byte[1024];
			int len;
			LogUtils.e(TAG, "file:" + file + "/" + File.separator + fileName);
			// The extra "/" before the separator gives a double slash, which the file system
			// treats as one.
			java.io.OutputStream os = new FileOutputStream(file + "/"
					+ File.separator + fileName);
			while ((len = is.read(bs)) != -1) {
				os.write(bs, 0, len);
			}


			os.close();
			is.close();

			LogUtils.e(TAG, "下载完毕");
			// Reached only after the whole stream is copied, so readVersionThread sees the version
			// as present only after a completed download; errors above are caught and logged.
			SharedPreferencesManager.saveData(getApplication(), "newVersion",
					newVersion);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isInsideDir(File dir, File target)
			throws IOException {
		// Canonical paths resolve ".." and symbolic links. Appending the separator stops "/a/bc"
		// from counting as inside "/a/b", and the directory itself does not count as inside
		// itself.
		String base = dir.getCanonicalPath();
		String path = target.getCanonicalPath();
		return path.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}

	public static byte[] readInputStream(InputStream inputStream)
			throws IOException {
		// Reads to end of stream in 1 KB chunks; the caller still owns and must close inputStream.
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inputStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.close();
		return bos.toByteArray();
	}

}
