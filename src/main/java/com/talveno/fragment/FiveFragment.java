/*
 * Runs the "my" page of the app: a login area showing the stored nickname and head image, plus
 * rows that open other screens. Most rows check the static FlyService.isConnect and a "LoginOrNot"
 * preference before opening their screen. Server replies arrive through onSomeChange from the
 * shared DateReciveThread. When a reply lists a car with a number, it is posted to mHandler, and
 * showlist copies that number into DCamAPI; the raw reply is then saved under "CarInfo", which the
 * check-car row reads. A "com.autologin2" broadcast schedules AUTO_LOGIN, which reruns initData.
 * onCreate registers the data listener and the receiver, and onDestroy unregisters both.
 */
package com.talveno.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_LINK_CAR_INQUIRE;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.p2p.DCamAPI;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.julong.AboutActivity;
import com.talveno.julong.AerocraftApplication;
import com.talveno.julong.BandDingActivity;
import com.talveno.julong.ChacheActivity;
import com.talveno.julong.DevelopModeActivity;
import com.talveno.julong.FunnctionSettingActivity;
import com.talveno.julong.R;
import com.talveno.julong.RankActivity;
import com.talveno.julong.SetPwdActivity;
import com.talveno.julong.SetUserInfoActivity;
import com.talveno.julong.ShoucangActivity;
import com.talveno.login.LoginActivity;
import com.talveno.receivebean.commend.BangDing_JieXi_R;
import com.talveno.receivebean.fresh.CARS;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FiveFragment extends Fragment implements View.OnClickListener,
		Datalistener {
	/**
	 * Root layout inflated in onCreateView and handed to initView for all lookups.
	 */
	private View view;
	private RelativeLayout mLinearLayout_wode_shoucang;
	private LinearLayout mLinearLayout_wode_fenxiang, mLinearLayout_wode_shezhi,
			mLinearLayout_wode_bangzhu, mLinearLayout_wode_guanyu, mLinearLayout_wode_bangding,
			mLinearLayout_wode_chache, mLinearLayout_devices_info, mLinearLayout_development;

	private Context mContext;
	private TextView mTextView_wode_zongjifen, name;;
	private ImageView back, go;
	private ImageView mImageView_wode_head;
	private TextView title;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private RelativeLayout rel_login;
	/**
	 * Re-read from the "LoginOrNot" preference at the start of every onClick, so its value between
	 * clicks does not matter.
	 */
	private Boolean LoginOrNot = false;
	/**
	 * Set to true by showlist once any listed car has a non-null number; nothing shown here sets
	 * it back to false.
	 */
	private Boolean BangdingOrNot = false;
	/**
	 * Gate for onSomeChange: replies are dropped unless this is true, which holds from onResume
	 * until onPause, or after getCarInfo.
	 */
	private Boolean BangdingOrNotFlag = false;

	// 从服务器获取各种信息
	private DateReciveThread mDateReciveThread;
	/**
	 * Replaced on every accepted reply by the top-level JSON object parsed from it.
	 */
	private Map<String, Object> mappMap = new HashMap<String, Object>();

	/* 网络访问时，先获取uid和session */
	private String session;
	private int uid;
	private String TAG = "nlf_five";
	/**
	 * Message codes for mHandler. GETCARINFO carries the raw reply string in obj, SHUANGECHUAN_ONE
	 * resends the car inquiry, and AUTO_LOGIN reruns initData.
	 */
	private static final int GETCARINFO = 0x00050002;
	private static final int SHUANGECHUAN_ONE = 0x00050000;
	private static final int AUTO_LOGIN = 0x00050003;
	private String Logined;
	private DCamAPI mDCamAPI;
	/**
	 * When true, the next accepted reply posts one SHUANGECHUAN_ONE and clears it.
	 */
	private boolean isFasong = false;
	public static boolean isPhoto2 = false;

	public static final String IMAGE_UNSPECIFIED = "image/*";
	private String newHeadpath = "file://" + OneFragment.Fly_ALLpath + "head.jpg";

	// 此处为辨别拍照与相册的标志
	public static final int NONE = 0;
	/**
	 * Request codes for picture handling; startPhotoZoom uses PHOTORESOULT.
	 */
	public static final int PHOTOHRAPH = 1;
	// 缩放
	public static final int PHOTOZOOM = 2;
	// 结果
	public static final int PHOTORESOULT = 3;

	private RelativeLayout mRelativeLayout_development1;
	private View mRelativeLayout_development2;
	/**
	 * Loaded from the "clickTime" preference in initData; initData only ever makes the development
	 * views visible and never hides them.
	 */
	private boolean clickTime = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();

		imageLoader = ImageLoader.getInstance();
		options = AerocraftApplication.options();

		// Stores the literal string "null", the value the check-car branch compares against, so
		// ChacheActivity stays closed until a fresh reply has been saved in this run.
		SharedPreferencesManager.saveData(getActivity(), "CarInfo", "null");

		// 重置登录状态为默认false
		SharedPreferencesManager.saveData(getActivity(), "LoginOrNot", false);

		// 注册广播
		registerBoradcastReceiver();

		// The thread instance is shared, so this fragment must be removed in onDestroy or the
		// thread keeps calling into it.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDateReciveThread.regIDataListener(this);
		// A no-argument Handler binds to the Looper of the creating thread, here the main thread,
		// so work posted from onSomeChange or the receiver runs there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case GETCARINFO:
						// showlist reads msg.obj before it is saved, and the whole reply string,
						// not only the car list, is stored as "CarInfo".
						showlist(msg);
						String str = (String) msg.obj;
						SharedPreferencesManager.saveData(getActivity(), "CarInfo", str);
						LogUtils.e(TAG, str);
						break;
					case SHUANGECHUAN_ONE:
						try {
							// Blocks the handler's thread for two seconds before the uid and token
							// are re-read and the inquiry is resent.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Falls back to uid -1 and token "-1" when nothing is stored; these values
						// are sent as they are.
						uid = (Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
						session = (String) SharedPreferencesManager.getData(getActivity(), "token", "-1");
						JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_LINK_CAR_INQUIRE(
								"USER_LINK_CAR_INQUIRE", uid, session, JsonUtil.domain)));
						LogUtils.e(TAG, JSON.toJSONString(new USER_LINK_CAR_INQUIRE("USER_LINK_CAR_INQUIRE", uid,
								session, JsonUtil.domain)));
						break;
					case AUTO_LOGIN:
						initData();
						break;
				}
			}
		};
	}

	private Handler mHandler;

	private Intent getIntent() {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onCreate; mContext is the same activity the receiver
		// was registered on.
		mDateReciveThread.unregIDataListener(this);
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Parses the reply into BangDing_JieXi_R and walks its car list; every entry with a non-null
	 * number overwrites the static DCamAPI.car_number, so the last one wins. For example, cars
	 * with numbers null, "x", "y" leave "y". A null list changes nothing.
	 */
	private void showlist(Message msg) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		//解析绑定返回的信息
		String xx=(String) msg.obj;
		BangDing_JieXi_R heh = JSON.parseObject(xx, BangDing_JieXi_R.class);
		List<CARS> lists = heh.getInfo();
		if(lists!=null){
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getCar_number() != null) {
					BangdingOrNot = true;
					DCamAPI.car_number =  (lists.get(i).getCar_number());
					LogUtils.e("nlf", "mDCamAPI.car_number: " + DCamAPI.car_number);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment1_5, container, false);
		initView(view);
		initLisener();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the reply gate while the page is visible, then refreshes the login area.
		BangdingOrNotFlag = true;
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		BangdingOrNotFlag = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Sends a USER_LINK_CAR_INQUIRE with the stored uid and token; the answer comes back through
	 * onSomeChange, which is why the gate is opened afterwards.
	 */
	private void getCarInfo() {
		uid = (Integer) SharedPreferencesManager.getData(getActivity(), "uid", -1);
		session = (String) SharedPreferencesManager.getData(getActivity(), "token", "-1");
		LogUtils.e(TAG, "uid: " + uid + "session: " + session);
		JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_LINK_CAR_INQUIRE("USER_LINK_CAR_INQUIRE", uid, session,
				JsonUtil.domain)));
		BangdingOrNotFlag = true;
	}

	private void initData() {
		clickTime = (Boolean) SharedPreferencesManager.getData(getActivity(), "clickTime", false);
		if (clickTime) {
			mRelativeLayout_development1.setVisibility(View.VISIBLE);
			mRelativeLayout_development2.setVisibility(View.VISIBLE);
		}
		// The label decides in onClick whether the login area opens the login or the user info.
		if (LoginActivity.isLogined(getActivity())) {
			// Nickname and head URL both default to an empty string when not stored.
			name.setText((String) SharedPreferencesManager.getData(getActivity(), "nickname", ""));
			imageLoader.displayImage((String) SharedPreferencesManager.getData(getActivity(), "head", ""),
					mImageView_wode_head, options);
		} else {
			// This exact string is what onClick compares against to choose between opening login
			// and opening user info.
			name.setText(R.string.dianjidenglu);
		}
	}

	/**
	 * Finds every view and makes this fragment the click listener for each row; the back and
	 * forward buttons are hidden because this page has no navigation.
	 */
	private void initView(View view) {
		title = (TextView) view.findViewById(R.id.title);
		back = (ImageView) view.findViewById(R.id.btn1);
		back.setVisibility(View.INVISIBLE);
		go = (ImageView) view.findViewById(R.id.btn2);
		name = (TextView) view.findViewById(R.id.wode_name);
		title.setText(getActivity().getResources().getString(R.string.shezhititle));
		go.setVisibility(View.INVISIBLE);
		mImageView_wode_head = (ImageView) view.findViewById(R.id.wode_head);
		mTextView_wode_zongjifen = (TextView) view.findViewById(R.id.wode_zongjifen);
		mLinearLayout_wode_shoucang = (RelativeLayout) view.findViewById(R.id.wode_shoucang);
		mLinearLayout_wode_shoucang.setOnClickListener(this);
		mLinearLayout_wode_fenxiang = (LinearLayout) view.findViewById(R.id.wode_fenxiang);
		mLinearLayout_wode_fenxiang.setOnClickListener(this);
		mLinearLayout_wode_shezhi = (LinearLayout) view.findViewById(R.id.wode_shezhi);
		mLinearLayout_wode_shezhi.setOnClickListener(this);
		mLinearLayout_wode_bangzhu = (LinearLayout) view.findViewById(R.id.wode_bangzhu);
		mLinearLayout_wode_bangzhu.setOnClickListener(this);
		mLinearLayout_wode_guanyu = (LinearLayout) view.findViewById(R.id.wode_guanyu);
		mLinearLayout_wode_guanyu.setOnClickListener(this);
		mLinearLayout_wode_bangding = (LinearLayout) view.findViewById(R.id.wode_bangding);
		mLinearLayout_wode_bangding.setOnClickListener(this);
		mLinearLayout_wode_chache = (LinearLayout) view.findViewById(R.id.wode_chache);
		mLinearLayout_wode_chache.setOnClickListener(this);
		mLinearLayout_devices_info = (LinearLayout) view.findViewById(R.id.devices_info);
		mLinearLayout_devices_info.setOnClickListener(this);

		mRelativeLayout_development1 = (RelativeLayout) view.findViewById(R.id.development1);
		mRelativeLayout_development2 = (View) view.findViewById(R.id.development2);
		mLinearLayout_development = (LinearLayout) view.findViewById(R.id.development);
		mLinearLayout_development.setOnClickListener(this);

		rel_login = (RelativeLayout) view.findViewById(R.id.rel_login);
		rel_login.setOnClickListener(this);
	}

	/**
	 * The back button gets its listener only here, so the btn1 case in onClick depends on this
	 * running after initView.
	 */
	private void initLisener() {
		back.setOnClickListener(this);
		mLinearLayout_wode_shoucang.setOnClickListener(this);
		mLinearLayout_wode_fenxiang.setOnClickListener(this);
		mLinearLayout_wode_shezhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		LoginOrNot = (Boolean) SharedPreferencesManager.getData(getActivity(), "LoginOrNot", false);
		switch (v.getId()) {
		// 点击图片或者文字区域，跳转到登录界面或用户信息界面
		case R.id.rel_login:
				// Logs the static connection flag that every network-dependent row below checks
				// first.
				LogUtils.e(TAG, "isConnect:" + FlyService.isConnect);
				if (FlyService.isConnect) {
					// While the label still shows the login prompt, the user is sent to login;
					// otherwise to user info with request code 110.
					if (name.getText().equals(getActivity().getResources().getString(R.string.dianjidenglu))) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
					} else {
						startActivityForResult(new Intent(getActivity(), SetUserInfoActivity.class),110);
					}
				} else {
					Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo),
							Toast.LENGTH_SHORT).show();
				}
			break;

		// 收藏
		case R.id.wode_shoucang:
			// The same pattern repeats for the rows below: with no connection a check-network
			// toast appears, and when connected but not logged in a different prompt string is
			// shown.
			if (FlyService.isConnect) {
				if (LoginOrNot) {
					startActivity(new Intent(getActivity(), ShoucangActivity.class));
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.qingxianjianchawangluo),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo),
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 排行榜
		case R.id.wode_fenxiang:
			if (FlyService.isConnect) {
				if (LoginOrNot) {
					startActivity(new Intent(getActivity(), RankActivity.class));
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.qingxianjianchawangluo),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wode_bangding:
			if (FlyService.isConnect) {
				if (LoginOrNot) {
					Intent intent = new Intent(getActivity(), BandDingActivity.class);
					startActivity(intent);
				} else {
					// When not logged in, the toast appears only while the label still shows the
					// login prompt; otherwise the click does nothing.
					if (name.getText().equals(getActivity().getResources().getString(R.string.dianjidenglu))) {
						Toast.makeText(getActivity(), getResources().getString(R.string.qingxianjianchawangluo),
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo),
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 查车
		case R.id.wode_chache:
			if (FlyService.isConnect) {
				if (LoginOrNot) {
					// "null" here is the literal string saved in onCreate, meaning no car reply
					// has been stored since then.
					String CarInfo = (String) SharedPreferencesManager.getData(getActivity(), "CarInfo", "null");
					if (CarInfo.equals("null")) {
						Toast.makeText(getActivity(),
								getActivity().getResources().getString(R.string.qingxianbangdingnindeqiche),
								Toast.LENGTH_SHORT).show();
					} else {
						LogUtils.e("nlf", "进入 ChacheActivity");
						startActivity(new Intent(getActivity(), ChacheActivity.class));
					}
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.qingxianjianchawangluo),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity().getApplicationContext(), getString(R.string.qingjianchawangluo),
						Toast.LENGTH_SHORT).show();
			}
			break;

		// 设置
		case R.id.wode_shezhi:
			startActivity(new Intent(getActivity(), SetPwdActivity.class));
			break;
		case R.id.wode_setapppwd:
			LogUtils.e(TAG, "wode_setapppwd " + LoginOrNot);
			// Opens the same screen as the settings row.
			startActivity(new Intent(getActivity(), SetPwdActivity.class));
			break;
		case R.id.devices_info:
			startActivity(new Intent(getActivity(), FunnctionSettingActivity.class));

			break;
		case R.id.wode_guanyu:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.development:
			// This row is reachable only once initData has made the development views visible.
			startActivity(new Intent(getActivity(), DevelopModeActivity.class));
			LogUtils.e(TAG, "development");
			break;
		// 注销
		case R.id.btn1:
			// Clears only the local field; the next click reloads it from preferences, so the
			// stored login state is unchanged.
			LoginOrNot = false;
			LogUtils.e("nlf", "我点击了注销");
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the system crop action for the given image, asking for a square 64 by 64 result
	 * returned inside the intent data, with request code PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的intent中设置显示的view可以剪切
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪切的图片的宽高
		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	@Override
	public void onSomeChange(String info) {
		// Drops replies while the page is not in the foreground, and also drops the bare string
		// "false".
		if (!BangdingOrNotFlag || info.equals("false")) {
			return;
		}
		mappMap = new HashMap<String, Object>();
		// The cast assumes the reply is a JSON object; a JSON array would not be a Map.
		mappMap = (Map<String, Object>) JSON.parse(info);
		// 展示解析后的JSON结果
		Iterator<String> it = mappMap.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			LogUtils.e("", key + ":" + "-----" + mappMap.get(key));
			if (mappMap.get(key).equals("OK")) {
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				//解析绑定返回的信息
				BangDing_JieXi_R heh = JSON.parseObject(info, BangDing_JieXi_R.class);
				if(info.contains("OK")){
					List<CARS> lists = heh.getInfo();
					if(lists!=null){
						for (int i = 0; i < lists.size(); i++) {
							if (lists.get(i).getCar_number() != null) {
								Message msg = new Message();
								msg.what = GETCARINFO;
								msg.obj = info;
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			}

			// Checked for each key but cleared after the first send, so a reply posts at most one
			// SHUANGECHUAN_ONE; the handler ignores arg1.
			if (isFasong) {
				Message msg = new Message();
				msg.what = SHUANGECHUAN_ONE;
				msg.arg1 = 1;
				mHandler.sendMessage(msg);
				LogUtils.e("nlf2", "成功了");
				isFasong = false;
			}
		}
	}

	/**
	 * 注册一个广播
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.autologin2");
		// Uses the activity as the registration context, which getActivity() provides once the
		// fragment is attached in onCreate.
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUtils.e(TAG, "启动程序1" + action);
			if (action.equals("com.autologin2")) {
				// Reruns initData 200 ms later through the handler, so the name and head image
				// reflect the login state stored by then.
				mHandler.sendEmptyMessageDelayed(AUTO_LOGIN, 200);
			}
		}
	};
}
