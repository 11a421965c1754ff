/*
 * Shows the activity_qqand_weixin layout and nothing more; it keeps no state and handles no input.
 */
package com.talveno.login;

import android.app.Activity;
import android.os.Bundle;

import com.talveno.julong.R;

public class QQAndWeixinActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qqand_weixin);
	}
}
