/*
 * Reads and writes the camera's access-point name and password over the shared DCamAPI link.
 * onCreate registers this screen as the data listener and asks for the parameters.
 * OnCallbackIOData runs on the link's thread: it drops the 8-byte header and posts the body to
 * mhandler, using the header's control type as the message code. The handler parses the get reply
 * into the fields and acts on the set reply. A callback of size zero or less counts as a lost link
 * and closes the screen.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.service.DateReciveThread;
import com.talveno.util.IODataInfo;
import com.talveno.util.LogUtils;

/**
 * The camera's own Wi-Fi name and password: read from the camera on opening, written back on
 * save. A changed Wi-Fi ends the phone's link to the camera, so a stored change hands back
 * "exit_ssid" (result 0), which tells the caller to close the app.
 */
public class DeviceSSIDActivity extends Activity implements IDataFromCam {
	/**
	 * Both codes match the control type in the header, since that type becomes msg.what.
	 */
	private static final int GET_AP_PARAMETERS_RESP = 0x0A;
	private static final int SET_AP_PARAMETERS_RESP = 0x0C;
	/**
	 * Local code for a lost link, posted directly by OnCallbackIOData.
	 */
	private static final int DIS_CONN = 0x777;

	private String TAG = "nlf_DeviceSSIDActivity";
	private DCamAPI mDCamAPI;
	protected IODataInfo objIODataInfo = new IODataInfo();

	private ImageView back;
	private EditText ssid_name, ssid_pwd;
	private Button ssid_save;

	/**
	 * Empty until the get reply arrives; save compares against these to skip a write that changes
	 * nothing.
	 */
	private String oldSsid = "";
	private String oldPwd = "";
	// the two ints the camera keeps with its Wi-Fi, given back unchanged
	private int apType1 = 0;
	private int apType2 = 0;

	private Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			byte[] ioData = (byte[]) msg.obj;
			switch (msg.what) {
			case GET_AP_PARAMETERS_RESP:
				// [0..3] result, [4..67] name, [68..131] password, [132..139] two ints
				if (msg.arg2 < 132 || AllPhotoActivityNew.getInt(ioData, 0) != 1) {
					break;
				}
				oldSsid = AllPhotoActivityNew.getText(ioData, 4, 64);
				oldPwd = AllPhotoActivityNew.getText(ioData, 68, 64);
				// 140 = 132 + two 4-byte ints; a shorter body keeps both at 0.
				if (msg.arg2 >= 140) {
					apType1 = AllPhotoActivityNew.getInt(ioData, 132);
					apType2 = AllPhotoActivityNew.getInt(ioData, 136);
				}
				LogUtils.e(TAG, "AP ssid:" + oldSsid);
				ssid_name.setText(oldSsid);
				ssid_pwd.setText(oldPwd);
				break;
			case SET_AP_PARAMETERS_RESP:
				// The 4-byte result must be present.
				if (msg.arg2 < 4) {
					break;
				}
				if (AllPhotoActivityNew.getInt(ioData, 0) == 1) {
					Toast.makeText(DeviceSSIDActivity.this, R.string.save_ok, Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("exit_ssid", "exit_ssid");
					// 0 is also Activity.RESULT_CANCELED, so the caller tells success apart by the
					// "exit_ssid" extra.
					setResult(0, intent);
					finish();
				} else {
					Toast.makeText(DeviceSSIDActivity.this, R.string.save_fail, Toast.LENGTH_SHORT).show();
				}
				break;
			case DIS_CONN:
				Toast.makeText(getApplicationContext(), R.string.offline, Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicessidactivity);
		back = (ImageView) findViewById(R.id.btn1);
		ssid_name = (EditText) findViewById(R.id.ssid_name);
		ssid_pwd = (EditText) findViewById(R.id.ssid_pwd);
		ssid_save = (Button) findViewById(R.id.ssid_save);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ssid_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed but the password is not, so spaces count in the password.
				String ssid = ssid_name.getText().toString().trim();
				String pwd = ssid_pwd.getText().toString();
				if (ssid.length() == 0) {
					Toast.makeText(DeviceSSIDActivity.this, R.string.qingshurussid, Toast.LENGTH_SHORT).show();
					return;
				}
				// With no change, the screen closes without sending anything.
				if (ssid.equals(oldSsid) && pwd.equals(oldPwd)) {
					finish();
					return;
				}
				// A positive return shows nothing here; the camera's answer arrives later as
				// SET_AP_PARAMETERS_RESP.
				int ret = mDCamAPI.TALVENO_LibSetAPParam(ssid, pwd, apType1, apType2);
				LogUtils.e(TAG, "TALVENO_LibSetAPParam:" + ret);
				if (ret <= 0) {
					Toast.makeText(DeviceSSIDActivity.this, R.string.shezhishibai, Toast.LENGTH_SHORT).show();
				}
			}
		});

		DateReciveThread.getInstance(this);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		// Registered before the request, so the reply has a listener.
		mDCamAPI.regIDataListener(this);
		int ret = mDCamAPI.TALVENO_LibGetAPParam();
		LogUtils.e(TAG, "TALVENO_LibGetAPParam:" + ret);
		if (ret <= 0) {
			Toast.makeText(this, R.string.shangweilianjieshebei, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mDCamAPI.unregIDataListener(this);
	}

	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		// Size zero or less is treated as a dropped connection.
		if (nIODataSize <= 0) {
			LogUtils.e(TAG, "与设备断线了");
			mhandler.sendEmptyMessage(DIS_CONN);
			return -1;
		}
		// Data of 1 to 8 bytes holds no body and is dropped silently; 148 bytes give a 140-byte
		// body.
		if (nIODataSize > 8) {
			// The whole buffer goes in so the header's control type can be read.
			objIODataInfo.setData(pIOData);
			int nDataBody = nIODataSize - 8;
			byte[] ioData = new byte[nDataBody];
			// The body is copied out so the handler works on its own array on the main thread.
			System.arraycopy(pIOData, 8, ioData, 0, nDataBody);
			Message msg = mhandler.obtainMessage(objIODataInfo.getIOCtrlType());
			msg.arg1 = pUserData;
			msg.obj = ioData;
			msg.arg2 = nDataBody;
			msg.sendToTarget();
		}
		return 0;
	}

	@Override
	public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize, int sec,
			int usec, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int pUserData) {
		return 0;
	}

	@Override
	public int OnCallbackVPData(int nDataType, int nwidth, int nheight) {
		return 0;
	}

	@Override
	public int OnCallbackDLoadData(byte[] pDataData, int nDataSize, int nsize) {
		return 0;
	}
}
