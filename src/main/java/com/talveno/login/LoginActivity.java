/*
 * Drives a login screen with three routes: a name-and-password login, and QQ or WeChat login
 * through ShareSDK. Each route sends a USER_LOGIN JSON request through JsonUtil.sendJSON2Server;
 * the QQ and WeChat routes use the platform user id as the key. Server replies arrive in
 * onSomeChange, which parses them into map and posts delayed messages to mHandler. The handler
 * shows the outcome on lt, writes login state to SharedPreferencesManager and finishes the
 * activity. login_type (1 for password or register, 2 for QQ, 3 for WeChat) is set in onClick and
 * read by both the reply parser and the handler, and the reply listener is registered in onResume
 * and removed in onDestroy.
 */
package com.talveno.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_LOGIN;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.julong.R;
import com.talveno.progressbar.LoadToast;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements OnClickListener,
		Datalistener, PlatformActionListener {
	private Context mContext;
	private Button mButton_zhuce_button;
	private Button mButton_login_button;
	private Button mButton_wangjimima_button;
	private EditText mEditText_login_yonghuming;
	private EditText mEditText_login_mima;
	private CheckBox cb_mima;
	private Map<String, Object> map = new HashMap<String, Object>();
	private DateReciveThread mDateReciveThread;
	/**
	 * Takes the value -1 by default and 0 when onCreate finds the "wangjimima" flag. After that it
	 * becomes 1 on a successful login or 2 on a failed one. Only the value 0 triggers the app_Pwd
	 * clearing and setResult(220) on success.
	 */
	private int wangjimima = -1;
	private String TAG = "nlf_Login";
	/**
	 * Message codes for mHandler. onSomeChange posts the yanzheng codes after a reply, and onClick
	 * posts CHAOSHI after sending a password login.
	 */
	private static final int yanzheng = 32769;
	private static final int yanzheng_user_error = 32771;
	private static final int yanzheng_pwd_error = 32772;
	private static final int CHAOSHI = 32773;
	private static final int QQHUIFU = 32774;
	private static final int MSG_USERID_FOUND = 32775;
	private static final int yanzheng_user_error2 = 32776;
	private static final int yanzheng_user_error3 = 32777;
	private ImageView mImageView_login_weixin;
	private ImageView mImageView_login_qq;
	private InputMethodManager imm;
	/**
	 * Holds the platform user name from onComplete, for either QQ or WeChat, and is passed to
	 * ZhuceActivity.
	 */
	private String name_QQ = "";
	/**
	 * Both keys stay null until authorize or onComplete stores the platform user id.
	 */
	private String QQkey = null;
	private String WEIXINkey = null;
	private int login_type = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e(TAG, "nlf_Login");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		mContext = this;
		initView();
		// The preference acts as a one-shot flag. When it reads "wangjimima", the register button
		// is hidden and the flag is reset to "null", so the next launch opens in normal mode. Any
		// value other than these two skips both branches.
		String wangjimimaState = (String) SharedPreferencesManager.getData(this,
				"wangjimima", "null");
		if (wangjimimaState.equals("wangjimima")) {
			wangjimima = 0;
			mButton_zhuce_button.setVisibility(View.GONE);
			SharedPreferencesManager.saveData(mContext, "wangjimima", "null");
		} else if (wangjimimaState.equals("null")) {
			mButton_zhuce_button.setVisibility(View.VISIBLE);
			LogUtils.e(TAG, "pwd");
			// initView has already set the saved user name, which fires mTextWatcher. If that name
			// is not 11 characters long, user_pwd was just cleared, so this restores an empty
			// string.
			mEditText_login_mima.setText((String) SharedPreferencesManager
					.getData(mContext, "user_pwd", ""));
		}
		initLisener();
		// 嵌入式动画
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenHeight = dm.heightPixels;
		// Places the toast at four fifths of the screen height. For example, 1920 px gives 1920 -
		// 384 = 1536.
		lt = new LoadToast(this)
				.setText(getResources().getString(R.string.zhengzaidenglu))
				.setTranslationY(mScreenHeight - mScreenHeight / 5);
		// Created without a looper argument, so it binds to the thread running onCreate, the main
		// thread. Messages posted from onSomeChange are therefore handled where views can be
		// touched.
		mHandler = new Handler() {// 在主线程（UI线程）中
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Posted 600 ms after success, so the success state of lt is visible before the
				// activity closes.
				case 2:
					LoginActivity.this.finish();
					break;
				case yanzheng:

					// onSomeChange posts yanzheng when any value equals "OK", but this step
					// branches only on the "result" key.
					result = (String) map.get("result");
					LogUtils.e(TAG, "result: " + result);
					if (result != null) {
						if (result.equals("OK")) {
							lt.success();
							SharedPreferencesManager.saveData(LoginActivity.this,
									"Logined", "true");
							// Only queues the finish. The preference writes below run in this same
							// message, so they complete before case 2 is handled.
							mHandler.sendEmptyMessageDelayed(2, 600);
							// The login type decides what is persisted: the QQ id, the WeChat id,
							// or just type 1.
							if (login_type == 2) {
								SharedPreferencesManager.saveData(LoginActivity.this,
										"QQkey", QQkey);
								SharedPreferencesManager.saveData(LoginActivity.this,
										"login_type", 2);
							} else if (login_type == 3) {
								LogUtils.e(TAG, "WEIXINkey" + WEIXINkey);
								SharedPreferencesManager.saveData(LoginActivity.this,
										"WEIXINkey", WEIXINkey);
								SharedPreferencesManager.saveData(LoginActivity.this,
										"login_type", 3);
							} else {
								SharedPreferencesManager.saveData(LoginActivity.this,
										"login_type", 1);
							}
							// The password is stored only if the box is checked at the moment of
							// success.
							if (cb_mima.isChecked()) {
								SharedPreferencesManager.saveData(LoginActivity.this,
										"user_pwd", mEditText_login_mima
												.getText().toString());
							}
							// A success in this mode clears app_Pwd and returns result code 220 to
							// the caller. Moving to 1 stops the step from repeating.
							if (wangjimima == 0) {
								SharedPreferencesManager.saveData(LoginActivity.this,
										"app_Pwd", "");
								wangjimima = 1;
								LogUtils.e("", "133");
								setResult(220);
							}
						} else if (result.equals("ERROR:password error")) {
							Toast.makeText(
									getApplication(),
									LoginActivity.this
											.getString(R.string.shuruwifipwderror),
									Toast.LENGTH_SHORT).show();
							lt.error();
							LogUtils.e(TAG, "网络错误");
							if (wangjimima == 0) {
								wangjimima = 2;
							}
						} else if (result
								.equals("ERROR:USER LOGIN DB error")) {
							Toast.makeText(
									getApplication(),
									LoginActivity.this
											.getString(R.string.shoujiyonghumingbuzhengque),
									Toast.LENGTH_SHORT).show();
							lt.error();
							LogUtils.e(TAG, "网络错误");
							if (wangjimima == 0) {
								wangjimima = 2;
							}
						} else {
							lt.error();
							LogUtils.e(TAG, "网络错误");
							if (wangjimima == 0) {
								wangjimima = 2;
							}
						}
					} else {
						lt.error();
						LogUtils.e(TAG, "网络错误2");
					}

					break;
				case yanzheng_user_error:

					lt.error();
					Toast.makeText(getApplication(), R.string.yonghubucunzai,
							Toast.LENGTH_SHORT).show();
					break;
				case yanzheng_pwd_error:
					lt.error();
					Toast.makeText(getApplication(),
							R.string.inputappmimaerror, Toast.LENGTH_SHORT)
							.show();
					break;
				// When no account exists for the QQ id, the id and user name are handed to
				// ZhuceActivity with "qq" set to true.
				case yanzheng_user_error2: {
					lt.error();
					Intent intent = new Intent(getApplication(),
							ZhuceActivity.class);
					intent.putExtra("qq", true);
					intent.putExtra("QQkey", QQkey);
					intent.putExtra("name_QQ", name_QQ);
					startActivity(intent);
				}
					break;
				// The WeChat case reuses the "QQkey" and "name_QQ" extra names, passing WEIXINkey
				// with "weixin" set to true.
				case yanzheng_user_error3: {
					lt.error();
					Intent intent = new Intent(getApplication(),
							ZhuceActivity.class);
					intent.putExtra("weixin", true);
					intent.putExtra("QQkey", WEIXINkey);
					intent.putExtra("name_QQ", name_QQ);
					startActivity(intent);
				}

					break;
				// Posted 15000 ms after each password login request is sent.
				case CHAOSHI:
					lt.error();
					break;
				// Sends the platform id as the login key. QQ uses the three-argument USER_LOGIN
				// constructor, while WeChat uses the five-argument one with empty strings in the
				// other slots.
				case MSG_USERID_FOUND: {
					lt.show();
					if (login_type == 2) {
						LogUtils.e(TAG, "QQkey" + QQkey);
						String s = JSON.toJSONString(new USER_LOGIN(
								"USER_LOGIN", JsonUtil.domain, QQkey));
						LogUtils.e(TAG, "USER_LOGIN" + s);
						JsonUtil.sendJSON2Server(s);
					} else if (login_type == 3) {
						LogUtils.e(TAG, "WEIXINkey" + WEIXINkey);
						String s = JSON.toJSONString(new USER_LOGIN(
								"USER_LOGIN", "", JsonUtil.domain, "",
								WEIXINkey));
						LogUtils.e(TAG, "USER_LOGIN" + s);
						JsonUtil.sendJSON2Server(s);
					}
				}
					break;
				default:
					break;
				}
			}
		};
		lt.setTextColor(getResources().getColor(R.color.gray));
		// Gets the shared receive thread. This activity is attached as its listener in onResume.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		LogUtils.e(TAG, mDateReciveThread.isAlive() + "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume and is removed only in onDestroy, so replies still reach
		// onSomeChange while the activity is paused or stopped.
		mDateReciveThread.regIDataListener(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in initView.
		ShareSDK.stopSDK(this);
		mDateReciveThread.unregIDataListener(this);
	}

	private void initView() {
		mButton_zhuce_button = (Button) findViewById(R.id.zhuce_button);
		mButton_login_button = (Button) findViewById(R.id.login_button);
		mButton_wangjimima_button = (Button) findViewById(R.id.wangjimima_button);
		mEditText_login_yonghuming = (EditText) findViewById(R.id.login_yonghuming);
		// The watcher is attached before the saved name is set below, so restoring the name
		// already runs its length check.
		mEditText_login_yonghuming.addTextChangedListener(mTextWatcher);
		mEditText_login_mima = (EditText) findViewById(R.id.login_mima);
		mImageView_login_weixin = (ImageView) findViewById(R.id.login_weixin);
		mImageView_login_weixin.setOnClickListener(this);
		mImageView_login_qq = (ImageView) findViewById(R.id.login_qq);
		mImageView_login_qq.setOnClickListener(this);
		ShareSDK.initSDK(this);
		cb_mima = (CheckBox) findViewById(R.id.cb_mima);
		// The box starts checked on each launch, so a success saves the password unless the user
		// unticks it.
		cb_mima.setChecked(true);
		// Each click writes or clears user_pwd at once, using the current password field text.
		cb_mima.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_mima.isChecked()) {
					System.out.println("记住密码已选中");
					SharedPreferencesManager.saveData(LoginActivity.this,
							"user_pwd", mEditText_login_mima.getText()
									.toString());
				} else {

					SharedPreferencesManager.saveData(LoginActivity.this,
							"user_pwd", "");
					System.out.println("记住密码没有选中");
				}
			}
		});
		mEditText_login_yonghuming.setText((String) SharedPreferencesManager
				.getData(this, "user_name", ""));
	}

	private LoadToast lt;

	private void initLisener() {
		mButton_zhuce_button.setOnClickListener(this);
		mButton_login_button.setOnClickListener(this);
		mButton_wangjimima_button.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhuce_button:
			login_type = 1;
			Intent intent = new Intent(getApplication(), ZhuceActivity.class);
			intent.putExtra("qq", false);
			startActivity(intent);
			break;
		case R.id.login_button:
			login_type = 1;
			// The static connection flag is checked before anything is sent; otherwise only a
			// toast is shown.
			if (FlyService.isConnect) {
				imm = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);
				}

				// If either field is empty, the method stops here, so no request, no spinner and
				// no timeout message is started.
				if (mEditText_login_mima.getText().toString().isEmpty()
						|| mEditText_login_yonghuming.getText().toString()
								.isEmpty()) {

					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.loginshurubudui),
							0).show();
					return;
				}
				login_type = 1;
				LogUtils.e(TAG, mEditText_login_mima.getText().toString().length()
						+ ":;;;"
						+ mEditText_login_yonghuming.getText().toString());
				// The password route uses the constructor that takes name, password and domain.
				String string = JSON.toJSONString(new USER_LOGIN("USER_LOGIN",
						mEditText_login_yonghuming.getText().toString(),
						mEditText_login_mima.getText().toString(), JsonUtil.domain));
				JsonUtil.sendJSON2Server(string);
				LogUtils.e(TAG, "USER_LOGIN");

				// The name is saved when the request is sent, before any reply comes back.
				SharedPreferencesManager.saveData(mContext, "user_name",
						mEditText_login_yonghuming.getText().toString());
				lt.show();
				mHandler.sendEmptyMessageDelayed(CHAOSHI, 15000);
			} else {
				Toast.makeText(getApplication(),
						getString(R.string.qingjianchawangluo),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.wangjimima_button:
			startActivity(new Intent(this, ChongzhiActivity.class));
			break;
		case R.id.login_weixin:
			/************** 微信登陆 *************/
			login_type = 3;
			Platform wechat = new Wechat(this);
			authorize(wechat);
			break;
		case R.id.login_qq:
			/************** QQ登陆 *************/
			login_type = 2;
			// An existing QQ authorization is removed first, so authorize always goes through
			// showUser for QQ. WeChat keeps any valid authorization and can skip that step.
			Platform qzone = ShareSDK.getPlatform(getApplication(), QQ.NAME);
			// 如果授权，就删除授权资料，可以重新授权
			if (qzone.isValid()) {
				qzone.removeAccount();
			}
			authorize(qzone);
			break;
		}
	}

	private Handler mHandler;

	/**
	 * Returns true only when the "Logined" preference, written on a successful reply, equals
	 * "true".
	 */
	public static boolean isLogined(Context mContext) {

		return SharedPreferencesManager.getData(mContext, "Logined",
				"false").equals("true");
	}

	private String result;

	/**
	 * Replies are dispatched by substring. Those containing "USER_LOGIN" are parsed unless the
	 * text is exactly "false", and containsValue then checks every value of the parsed map. Each
	 * branch posts with a 1000 ms delay.
	 */
	public void onSomeChange(String Yuanshi_json) {
		LogUtils.e(TAG, "isDenglu" + Yuanshi_json.contains("USER_LOGIN") + " "
				+ Yuanshi_json);
		if (Yuanshi_json.contains("USER_LOGIN")
				&& !Yuanshi_json.equals("false")) {
			map = (Map<String, Object>) JSON.parse(Yuanshi_json);
			if (map.containsValue("OK")) {// 判断Map是否存在则返回true

				// On success every reply field is copied into preferences under its own key.
				// yanzheng is posted once for each value equal to "OK", so two "OK" values queue
				// two messages.
				for (String key : map.keySet()) {
					LogUtils.e(TAG, key + ":-----" + map.get(key));
					SharedPreferencesManager
							.saveData(mContext, key, map.get(key));
					if (map.get(key).equals("OK")) {
						mHandler.sendEmptyMessageDelayed(yanzheng, 1000);
					}
				}

			} else if (map.containsValue("ERROR:password error")) {
				mHandler.sendEmptyMessageDelayed(yanzheng_pwd_error, 1000);
			} else if (map.containsValue("ERROR:USER LOGIN DB error")) {
				mHandler.sendEmptyMessageDelayed(yanzheng_user_error, 1000);

			} else if (map.containsValue("ERROR:no user account error")) {
				// A missing account is routed by login type: the password route shows the user
				// error, while QQ and WeChat open registration.
				LogUtils.e(TAG, "ERROR:no user account error" + login_type);
				if (login_type == 1) {
					mHandler.sendEmptyMessageDelayed(yanzheng_user_error, 1000);
				} else if (login_type == 2) {
					mHandler.sendEmptyMessageDelayed(yanzheng_user_error2, 1000);
				} else if (login_type == 3) {
					mHandler.sendEmptyMessageDelayed(yanzheng_user_error3, 1000);
				}
			}
		} else if (Yuanshi_json.contains("USER_REGEDIT_R")) {
			// After a registration reply containing "OK" on the QQ or WeChat route,
			// MSG_USERID_FOUND sends the login request again with the stored key.
			if (Yuanshi_json.contains("OK")) {
				if (login_type == 2 || login_type == 3) {
					mHandler.sendEmptyMessage(MSG_USERID_FOUND);
				}
			}

		}

	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any name length other than 11 clears both the stored password and the field. For
			// example, typing the tenth digit clears them, and the eleventh keeps the field as
			// typed.
			if (mEditText_login_yonghuming.length() != 11) {
				SharedPreferencesManager.saveData(mContext, "user_pwd", "");
				mEditText_login_mima.setText(null);
			}
		}
	};

	// -------------------------------------------------分享登陆-----
	// 授权
	private void authorize(Platform plat) {
		// If the platform is already authorized with a non-empty id, the key is taken from its
		// local data. Otherwise showUser starts authorization, and the result comes back through
		// onComplete or onError.
		LogUtils.e(TAG, "authorize" + plat + " " + plat.isValid());
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			LogUtils.e(TAG, "userId" + userId + " " + plat.getName());
			if (!TextUtils.isEmpty(userId)) {
				// Posted before the key is assigned, but the handler runs only after this click
				// handler returns on the main thread, so QQkey or WEIXINkey is set by then.
				mHandler.sendEmptyMessage(MSG_USERID_FOUND);
				if (login_type == 2)
					QQkey = plat.getDb().getUserId();
				else if (login_type == 3)
					WEIXINkey = plat.getDb().getUserId();
				login(plat.getName(), userId, null);

				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	/**
	 * Only logs the platform name; the user id and info map are not used.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		LogUtils.e(TAG, "plat" + plat);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// 取消授权
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		// 授权成功
		LogUtils.e(TAG, "authorize");
		// Only a user-info action triggers the login request. name_QQ below is updated for any
		// completed action.
		if (arg1 == Platform.ACTION_USER_INFOR) {// 判断是否是登录操作
			LogUtils.e(TAG, "登录");
			login(platform.getName(), platform.getDb().getUserId(), arg2);
			mHandler.sendEmptyMessage(MSG_USERID_FOUND);
			if (login_type == 2)
				QQkey = platform.getDb().getUserId();
			else if (login_type == 3)
				WEIXINkey = platform.getDb().getUserId();
		}
		LogUtils.e(TAG, "arg2" + arg2);
		LogUtils.e(TAG, "User Name" + platform.getDb().getUserName());
		name_QQ = platform.getDb().getUserName();
		LogUtils.e(TAG, "User ID" + platform.getDb().getUserId());
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// 错误消息提示
		LogUtils.e(TAG, "arg2:" + arg2);
		// Shows the throwable's string form in a toast.
		Toast.makeText(mContext, "" + arg2, Toast.LENGTH_SHORT).show();
	}
}
