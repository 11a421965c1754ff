/*
 * Runs a phone-number registration screen. It can also bind an account when opened with a "qq" or
 * "weixin" extra; in that mode the password field is hidden and the key from the "QQkey" extra is
 * sent in place of a password. Button taps are validated, then sent to the server as
 * fastjson-serialized request objects through JsonUtil.sendJSON2Server. Replies come back through
 * DateReciveThread's onSomeChange callback, which parses them into the shared map field and posts
 * message 17 to mhandler so the result toast is shown on the UI thread. A Timer posts CHANGETEXT
 * messages to the same handler to run the resend countdown on the code button.
 */
package com.talveno.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ralberia.USER_GET_VERIFY_CODE;
import com.ralberia.USER_REGEDIT;
import com.talveno.json.JsonUtil;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ZhuceActivity extends Activity implements View.OnClickListener, Datalistener {
	private Context mContext;
	private TextView mtitle;
	private ImageView mback;
	/**
	 * Records the last request sent: -1 before any, 1 after a code request, 2 after a registration
	 * or bind request; onSomeChange reads it to decide whether a reply is acted on.
	 */
	private int choice = -1;

	private EditText mEditText_zhuce_num;
	private EditText mEditText_zhuce_yanzheng;
	private Button mButton_duanxinyanzheng, mButton_zhuce;
	private EditText mEditText_zhuce_pw;
	private DateReciveThread mDateReciveThread;
	/**
	 * Holds the most recently parsed server reply; onSomeChange writes it and the handler's case
	 * 17 reads its "result" entry.
	 */
	private Map<String, Object> map;
	private Handler mhandler;

	private Timer timer;
	private static final int CHANGETEXT = 32921;
	/**
	 * Seconds left on the resend countdown; each CHANGETEXT tick shows it and then decrements it,
	 * and it is reset to 60 when the countdown ends.
	 */
	private int mytime = 60;

	/**
	 * Set once a code has been requested. It is cleared when the resend countdown ends, so a new
	 * code can then be requested.
	 */
	private boolean Yanzhenging = false;
	private String TAG = "nlf_zhuce";
	private boolean qq_login_type = false;
	private boolean weixin_login_type = false;
	private String QQkey = null;
	private String name_QQ = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuce);
		mContext = this;
		Intent mIntent = getIntent();
		qq_login_type = mIntent.getBooleanExtra("qq", false);
		weixin_login_type = mIntent.getBooleanExtra("weixin", false);
		QQkey = mIntent.getStringExtra("QQkey");
		name_QQ = mIntent.getStringExtra("name_QQ");
		initView();
		initLisener();
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		// Built in onCreate, so its messages run on the main thread; the Timer thread and the
		// listener callback use it to reach the views.
		mhandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case CHANGETEXT:
					// Worked example: the first tick shows (60) and leaves 59; the tick that shows
					// (1) brings mytime to 0, which cancels the timer, restores the plain label
					// and 60, and allows a new request.
					mButton_duanxinyanzheng.setText(getString(R.string.duanxinyanzheng) + "(" + mytime + ")");
					mytime--;
					if (mytime == 0) {
						timer.cancel();
						mButton_duanxinyanzheng.setText(getString(R.string.duanxinyanzheng));
						mytime = 60;
						Yanzhenging = false;
					}
					break;
				// Sent by onSomeChange for the registration's reply, whatever its result; the
				// branches below pick the toast from the "result" field.
				case 17:
					LogUtils.e(TAG, "result:" + map.get("result"));
					if (map.get("result").equals("OK")) {// 注册成功
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.zhucechenggong), Toast.LENGTH_SHORT).show();
						finish();
					} else if (map.get("result").equals("ERROR:repeat account error")) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.shoujihaomayizhuce), Toast.LENGTH_SHORT).show();
					} else if (map.get("result").equals("ERROR:verify code error")) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.shoujihaomabuzhengque), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.zhuceshipai), Toast.LENGTH_SHORT).show();
					}
					break;

				}
			}

		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replies are only delivered while the listener is registered, from onResume until onStop.
		mDateReciveThread.regIDataListener(this);// 注册监听

	}

	@Override
	protected void onStop() {
		super.onStop();
		mDateReciveThread.unregIDataListener(this);
	}

	private void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText(R.string.yonghuzhuce);
		mback = (ImageView) findViewById(R.id.btn1);
		mEditText_zhuce_num = (EditText) findViewById(R.id.zhuce_num);
		mEditText_zhuce_yanzheng = (EditText) findViewById(R.id.zhuce_yanzheng);
		mButton_duanxinyanzheng = (Button) findViewById(R.id.duanxinyanzheng);
		mEditText_zhuce_pw = (EditText) findViewById(R.id.zhuce_pw);
		mButton_zhuce = (Button) findViewById(R.id.zhuce);
		if (qq_login_type || weixin_login_type) {
			mEditText_zhuce_pw.setVisibility(View.GONE);
			mButton_zhuce.setText(R.string.bangding);
		}
	}

	private void initLisener() {
		mback.setOnClickListener(this);
		mButton_zhuce.setOnClickListener(this);
		mButton_duanxinyanzheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			finish();
			break;
		case R.id.duanxinyanzheng:
			// Only the length is checked; exactly 11 characters passes whatever they are.
			if (mEditText_zhuce_num.getText().length() != 11) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.shoujihaomabuzhengque1), Toast.LENGTH_SHORT).show();
			} else if (!Yanzhenging) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.dianjiduanxing), Toast.LENGTH_SHORT).show();
				JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_GET_VERIFY_CODE("USER_GET_VERIFY_CODE", mEditText_zhuce_num.getText().toString(), JsonUtil.domain, "086")));
				choice = 1;
				Yanzhenging = true;
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mhandler.sendEmptyMessage(CHANGETEXT);
					}
				};
				// A daemon timer is created for each request; the previous one was already
				// cancelled when its countdown reached zero.
				timer = new Timer(true);
				// The first tick comes 10 ms after scheduling, so the count appears almost at
				// once.
				timer.schedule(task, 10, 1000);// 10毫秒后每隔1秒执行一次

			}
			break;
		case R.id.zhuce:
			if (mEditText_zhuce_num.getText().length() != 11) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.shoujihaomabuzhengque1), Toast.LENGTH_SHORT).show();
			} else if (qq_login_type) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
				String date = sDateFormat.format(new java.util.Date());
				String str = JSON.toJSONString(new USER_REGEDIT("USER_REGEDIT", mEditText_zhuce_num.getText().toString(), 1, "", JsonUtil.domain, mEditText_zhuce_yanzheng.getText().toString(), date, QQkey, ""));
				LogUtils.e(TAG, "USER_LOGIN");
				JsonUtil.sendJSON2Server(str);
				choice = 2;
			} else if (weixin_login_type) {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
				String date = sDateFormat.format(new java.util.Date());
				// Same as the QQ request except that QQkey goes in the last argument instead of
				// the one before it.
				String str = JSON.toJSONString(new USER_REGEDIT("USER_REGEDIT", mEditText_zhuce_num.getText().toString(), 1, "", JsonUtil.domain, mEditText_zhuce_yanzheng.getText().toString(), date, "", QQkey));
				LogUtils.e(TAG, "USER_LOGIN");
				JsonUtil.sendJSON2Server(str);
				choice = 2;
			} else if (mEditText_zhuce_pw.getText().length() > 10) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.mimataichang), Toast.LENGTH_SHORT).show();
			} else if (mEditText_zhuce_pw.getText().length() < 3) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.mimataiduan), Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mEditText_zhuce_pw.getText()) || TextUtils.isEmpty(mEditText_zhuce_yanzheng.getText()) || TextUtils.isEmpty(mEditText_zhuce_num.getText())) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.qingshuruwanzheng), Toast.LENGTH_SHORT).show();
			} else {
				// Plain registration sends empty strings where the bind requests put the timestamp
				// and key.
				JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_REGEDIT("USER_REGEDIT", mEditText_zhuce_num.getText().toString(), 1, mEditText_zhuce_pw.getText().toString(), JsonUtil.domain, mEditText_zhuce_yanzheng.getText().toString(), "", "", "")));
				choice = 2;
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSomeChange(String info) {
		LogUtils.e(TAG, "info:" + info);
		// A reply of exactly "false" is only logged and not parsed.
		if (!info.equals("false")) {
			map = new HashMap<String, Object>();
			map = (Map) JSON.parse(info);
			for (String key : map.keySet()) {
				LogUtils.e(TAG, "" + key + ":-----" + map.get(key));
				// Only the registration's reply is acted on, once a registration request has been
				// sent. Replies to the code request (choice 1) are only logged.
				if (choice == 2) {
					// Message 17 is posted only for a reply whose command is USER_REGEDIT_R; other
					// replies update map but trigger nothing.
					if (key.equals("command") && map.get(key).equals("USER_REGEDIT_R")) {
						mhandler.sendEmptyMessage(17);
					}
				}
			}

		}

	}

}
