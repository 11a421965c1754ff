package com.talveno.julong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.util.LogUtils;

/**
 * 应用锁解锁界面。WelcomeActivity opens it when the lock is on ("guanbiapp" false) and "app_Pwd"
 * holds the four-character password set in SetPwdActivity. Only the right password goes on to
 * MainActivity; back (btn1 or the back key) just closes the app without unlocking.
 */
public class AppLoginActivity extends Activity implements View.OnClickListener {
	private String TAG = "nlf_applogin";
	private TextView title;
	private ImageView back;
	private TextView mTextView_tishi;
	private EditText mEditText_pwd;
	private Button mButton_ok;
	private String app_Pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_applogin);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.qingshuruyingyongmima);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mTextView_tishi = (TextView) findViewById(R.id.applogin_tishi);
		mEditText_pwd = (EditText) findViewById(R.id.applogin_pwd);
		mButton_ok = (Button) findViewById(R.id.applogin_ok);
		mButton_ok.setOnClickListener(this);
		// Must match exactly, so with no stored password no input unlocks.
		app_Pwd = (String) SharedPreferencesManager.getData(this, "app_Pwd", "");
		// The hint saved with the password in SetPwdActivity is shown when there is one.
		String hint = (String) SharedPreferencesManager.getData(this, "PosswordHint", "");
		if (hint.length() > 0) {
			mTextView_tishi.setText(getString(R.string.mimatishi) + hint);
			mTextView_tishi.setVisibility(View.VISIBLE);
		} else {
			mTextView_tishi.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.applogin_ok:
			// Surrounding spaces are ignored, and exactly four characters are required.
			String pwd = mEditText_pwd.getText().toString().trim();
			if (pwd.length() == 4 && pwd.equals(app_Pwd)) {
				LogUtils.e(TAG, "unlocked");
				startActivity(new Intent(AppLoginActivity.this, MainActivity.class));
				// Finishing keeps back in MainActivity from returning to the lock screen.
				finish();
			} else {
				LogUtils.e(TAG, "wrong password");
				// The field is emptied for a fresh try.
				mEditText_pwd.setText("");
				Toast.makeText(AppLoginActivity.this, getString(R.string.inputappmimaerror),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn1:
			// Leaves without starting MainActivity.
			finish();
			break;
		default:
			break;
		}
	}
}
