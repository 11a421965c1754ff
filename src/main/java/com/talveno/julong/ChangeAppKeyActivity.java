/*
 * Lets a logged-in user change their password. onClick checks the three fields and sends the
 * request. The reply comes back on the receive thread through onSomeChange, which passes only the
 * result text to mHandler on the main thread. The handler shows the outcome, and on success it
 * also updates the stored password. newPwd is the one piece of state shared between the click and
 * the reply, and the listener is registered only from onCreate to onDestroy.
 */
package com.talveno.julong;

import android.app.Activity;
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
import com.ralberia.USER_CHANGE_PASSWORD;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.json.JsonUtil;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;

import java.util.Map;

/**
 * 修改账号密码（已登录）。SetUserInfoActivity opens it for accounts of this app. Old and new
 * password go out as USER_CHANGE_PASSWORD in its logged-in form (uid and token from the login
 * reply); the result of USER_CHANGE_PASSWORD_R is shown, and OK closes the screen.
 */
public class ChangeAppKeyActivity extends Activity implements View.OnClickListener, Datalistener {
	private String TAG = "nlf_changekey";
	/**
	 * Message code for the reply's result; mHandler handles no other code.
	 */
	private static final int RESULT = 0x8001;
	private TextView title;
	private ImageView back;
	private EditText mEditText_old, mEditText_new, mEditText_queren;
	private Button mButton_ok;
	private DateReciveThread mDateReciveThread;
	private Handler mHandler;
	/**
	 * Set on every OK click, even one that fails the checks, and read by the handler when "OK"
	 * arrives, so the stored password is the one from the last click.
	 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_changeappkey);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.xiugaimima);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mEditText_old = (EditText) findViewById(R.id.changekey_old);
		mEditText_new = (EditText) findViewById(R.id.changekey_new);
		mEditText_queren = (EditText) findViewById(R.id.changekey_queren);
		mButton_ok = (Button) findViewById(R.id.changekey_ok);
		mButton_ok.setOnClickListener(this);
		mDateReciveThread = DateReciveThread.getInstance(this);
		// Undone in onDestroy, so a closed screen gets no more replies.
		mDateReciveThread.regIDataListener(this);
		// Built in onCreate on the main thread; toasts and finish() must run there, not on the
		// receive thread that calls onSomeChange.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case RESULT:
					String result = (String) msg.obj;
					if ("OK".equals(result)) {
						// A remembered login password is kept in step with the new one.
						String user_pwd = (String) SharedPreferencesManager.getData(getApplicationContext(), "user_pwd", "");
						// An empty value means no password is remembered, so nothing is written; a
						// remembered "abc" becomes the new password.
						if (user_pwd.length() > 0) {
							SharedPreferencesManager.saveData(getApplicationContext(), "user_pwd", newPwd);
						}
						Toast.makeText(getApplicationContext(), getString(R.string.xiugaichenggong), Toast.LENGTH_SHORT).show();
						finish();
					} else if ("ERROR:password error".equals(result)) {
						Toast.makeText(getApplicationContext(), getString(R.string.jiumimaerror), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), getString(R.string.xiugaishibai) + " " + result, Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDateReciveThread.unregIDataListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changekey_ok:
			String oldPwd = mEditText_old.getText().toString();
			newPwd = mEditText_new.getText().toString();
			// The checks run in this order and the first that fails shows its toast and sends
			// nothing; a new password "ab" with a matching confirmation stops at the length check,
			// since 2 < 3.
			if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
				Toast.makeText(getApplicationContext(), getString(R.string.qingshuruwanzheng), Toast.LENGTH_SHORT).show();
			} else if (newPwd.length() < 3 || newPwd.length() > 10) {
				// Same 3 to 10 characters as registration and reset.
				Toast.makeText(getApplicationContext(), getString(R.string.qingshurumimaliu), Toast.LENGTH_SHORT).show();
			} else if (!newPwd.equals(mEditText_queren.getText().toString())) {
				Toast.makeText(getApplicationContext(), getString(R.string.querenmimaerror), Toast.LENGTH_SHORT).show();
			} else if (!FlyService.isConnect) {
				Toast.makeText(getApplicationContext(), getString(R.string.qingjianchawangluo), Toast.LENGTH_SHORT).show();
			} else {
				// Without a stored login these defaults (-1 and "-1") are sent as they are.
				int user_ID = (Integer) SharedPreferencesManager.getData(getApplicationContext(), "uid", -1);
				String session = (String) SharedPreferencesManager.getData(getApplicationContext(), "token", "-1");
				// Nothing waits here; the result arrives later through onSomeChange.
				JsonUtil.sendJSON2Server(JSON.toJSONString(new USER_CHANGE_PASSWORD("USER_CHANGE_PASSWORD", newPwd,
						oldPwd, user_ID, session)));
				LogUtils.e(TAG, "USER_CHANGE_PASSWORD sent");
			}
			break;
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSomeChange(String info) {
		// Runs on the receive thread: only USER_CHANGE_PASSWORD_R is taken, its result goes to the
		// handler.
		if (info.contains("USER_CHANGE_PASSWORD_R")) {
			Map<String, Object> map = (Map<String, Object>) JSON.parse(info);
			if ("USER_CHANGE_PASSWORD_R".equals(map.get("command"))) {
				Message msg = new Message();
				msg.what = RESULT;
				// A missing "result" becomes "null", which falls through to the generic failure
				// toast.
				msg.obj = String.valueOf(map.get("result"));
				mHandler.sendMessage(msg);
			}
		}
	}
}
