/*
 * A switch for the "zhilianmoshi" preference. It is read once on opening, and each tap flips it,
 * saves it at once with no confirmation, and redraws the button.
 */
package com.talveno.julong;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.util.LogUtils;

/**
 * 开发者模式。FiveFragment's development row opens it once AboutActivity has set "clickTime". It
 * holds the one setting no other screen writes: "zhilianmoshi" (直连模式), which makes OneFragment
 * show its direct-connection entry (zhiliangjie).
 */
public class DevelopModeActivity extends Activity implements View.OnClickListener {
	private String TAG = "nlf_develop";
	private TextView title;
	private ImageView back;
	private Button mButton_zhilian;
	/**
	 * In-memory copy of the stored flag; onClick keeps the two the same.
	 */
	private boolean zhilianmoshi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_developmode);
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.kaifazhemoshi);
		back = (ImageView) findViewById(R.id.btn1);
		back.setOnClickListener(this);
		mButton_zhilian = (Button) findViewById(R.id.develop_zhilian);
		mButton_zhilian.setOnClickListener(this);
		// False when it has never been saved.
		zhilianmoshi = (Boolean) SharedPreferencesManager.getData(this, "zhilianmoshi", false);
		showZhilian();
	}

	private void showZhilian() {
		mButton_zhilian.setBackgroundResource(zhilianmoshi ? R.drawable.btn_on : R.drawable.btn_off);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.develop_zhilian:
			zhilianmoshi = !zhilianmoshi;
			// Saved on every tap, so leaving by any route keeps the last state.
			SharedPreferencesManager.saveData(getApplicationContext(), "zhilianmoshi", zhilianmoshi);
			LogUtils.e(TAG, "zhilianmoshi:" + zhilianmoshi);
			showZhilian();
			break;
		case R.id.btn1:
			finish();
			break;
		default:
			break;
		}
	}
}
