// Stand-in for zbar's com.zbar.lib.CaptureActivity, the camera QR/bar-code scanner. There is no
// camera here: the scanned text is the system property "zbar.scan.text". With it the activity
// finishes at once with RESULT_OK and the text under the extra "result"; without it, with
// RESULT_CANCELED.
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = System.getProperty("zbar.scan.text");
		if (text != null && text.length() > 0) {
			Intent data = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", text);
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
