/*
 * Shows the app's version name and, when a device is connected, a device version cut out of a
 * stored string; it also counts taps on the device row. The device string is read through
 * SharedPreferencesManager under "currentDeviceVersion", with the literal "null" as the
 * missing-value default, and is shown only when ThreeFragment.isConnected is above zero; otherwise
 * the disconnected hint is shown. Tapping the back image closes the screen.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.fragment.ThreeFragment;
import com.talveno.util.LogUtils;

public class AboutActivity extends Activity implements View.OnClickListener{
	private TextView mTitle;
	private ImageView mback;
	private TextView app_version;
	private TextView about_deviceVersion;
	private LinearLayout about_device;
	private int clickTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        mTitle = (TextView)findViewById(R.id.title);
        mback = (ImageView)findViewById(R.id.btn1);
        mback.setOnClickListener(this);
        mTitle.setText(R.string.about);
        
        app_version = (TextView)findViewById(R.id.app_version);
        about_deviceVersion = (TextView)findViewById(R.id.about_deviceVersion);
        about_device = (LinearLayout)findViewById(R.id.about_device);
        about_device.setOnClickListener(this);
        
        
        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String current_deviceVersion = (String)SharedPreferencesManager.getData(getApplicationContext(), "currentDeviceVersion", "null");
		LogUtils.e("nlf_about", "current_deviceVersion:"+current_deviceVersion);
		if(ThreeFragment.isConnected>0){
			if(!current_deviceVersion.equals("null")){
        		
        		// Keeps the text after the last '-' minus its final nine characters:
        		// "dev-V1.2.3.firmware" gives start 4 and end 19-9=10, so "V1.2.3" is shown; the
        		// value must hold at least nine characters after the last '-'.
        		int oneIn = current_deviceVersion.lastIndexOf("-");
        		current_deviceVersion = current_deviceVersion.substring(oneIn+1, current_deviceVersion.length()-9);
        		about_deviceVersion.setText(current_deviceVersion);
        		
        	}else {
        		about_deviceVersion.setText(getString(R.string.disconnected_hint));
			}
		}else{
			about_deviceVersion.setText(getString(R.string.disconnected_hint));
		}
		
        
        
        app_version.setText(info.versionName);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn1:
			finish();
			break;
		case R.id.about_device:
			// The counter belongs to this instance, so it starts again at 0 each time the screen
			// is created, and the == test saves the flag and shows the toast only on the seventh
			// tap, not on later ones.
			clickTime++;
			// seventh tap turns on developer mode
			if (clickTime==7) {
				SharedPreferencesManager.saveData(getApplicationContext(), "clickTime", true);
				Toast.makeText(getApplicationContext(), getString(R.string.kaifazhemoshiqidong), 0).show();
			}
			break;
		default:
			break;
		}
	}

}
