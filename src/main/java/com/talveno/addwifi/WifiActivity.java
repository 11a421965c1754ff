/*
 * Lists nearby Wi-Fi networks from WifiAdmin scans and connects to the one the user taps, using
 * the typed password. getWifiListInfo replaces the list field on each scan, so every refresh
 * pushes the new list to the adapter with setDatas before calling notifyDataSetChanged. A
 * background thread sends message 100 every 10 seconds while isUpdate holds, and MyHandler runs
 * the rescan on the main thread. Message 5 dismisses the connect progress dialog. onDestroy clears
 * isUpdate, which ends the loop after its current sleep.
 */
package com.talveno.addwifi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.talveno.julong.R;
import com.talveno.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Wifi操作类
 */
public class WifiActivity extends Activity implements View.OnClickListener
{
	protected static final String TAG = WifiActivity.class.getSimpleName();
	/**
	 * The refresh thread sends this message; MyHandler matches it by the literal value 100.
	 */
	private static final int REFRESH_CONN = 100;
	private static final int REQ_SET_WIFI = 200;

	private ListView listView;
	private WifiAdmin mWifiAdmin;// 管理Wifi对象
	private EditText pwd; // 连接密码
	private TextView textViewssid;
	private ToggleButton tgbWifiSwitch;// Wifi开关按键
	private ScanResult scanResult;
	private WifiListAdapter mAdapter;
	private ProgressDialog progressDialog;
	private Button back, fresh, connButton;

	private List<ScanResult> list = new ArrayList<ScanResult>();
	/**
	 * Both callbacks rescan and hand the new list to the adapter. onNetWorkConnect waits one
	 * second on the calling thread before the redraw.
	 */
	private OnNetworkChangeListener mOnNetworkChangeListener = new OnNetworkChangeListener()
	{
		@Override
		public void onNetWorkDisConnect() // 网络连接断开！
		{
			getWifiListInfo();
			mAdapter.setDatas(list);
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onNetWorkConnect()
		{
			getWifiListInfo();
			mAdapter.setDatas(list);
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			mAdapter.notifyDataSetChanged();
		}
	};


	private Handler mHandler = new MyHandler(this);

	/**
	 * Static and holding the activity only weakly, so queued messages do not keep it strongly
	 * reachable. Built during field initialisation on the main thread, it runs messages from the
	 * refresh thread on that thread.
	 */
	private static class MyHandler extends Handler
	{
		private WeakReference<WifiActivity> reference;

		public MyHandler(WifiActivity activity)
		{
			reference = new WeakReference<WifiActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			WifiActivity activity = reference.get();
			switch (msg.what)
			{
				case 100:
					activity.getWifiListInfo();
					activity.mAdapter.setDatas(activity.list);
					activity.mAdapter.notifyDataSetChanged();
					break;
				// Sent 2 seconds after a connect attempt, from the runnables in onClick.
				case 5:
					activity.progressDialog.dismiss();
					break;
			}
			super.handleMessage(msg);
		}
    }

	protected boolean isUpdate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_activity);
		// initData must come first, because initView builds the adapter from the list that
		// initData fills and calls checkState on the WifiAdmin it creates.
		this.initData();
		this.initView();
		LogUtils.e(TAG, "fghjjjjjjjjj");
		mWifiAdmin.openWifi();
		mWifiAdmin.startScan();
		this.setListener();
		refreshWifiStatusOnTime();
	}

	private void initData()
	{
		mWifiAdmin = new WifiAdmin(this); // 得到WifiAdmin对象

		this.getWifiListInfo(); // 得到Wifi列表等信息！
	}

	private void initView()
	{
		listView = (ListView) findViewById(R.id.wifilistView);
		pwd = (EditText) findViewById(R.id.wifilianjiepwd);
		textViewssid = (TextView) findViewById(R.id.wifilianjiessid);
		mAdapter = new WifiListAdapter(this, list);
		listView.setAdapter(mAdapter);
		back = (Button) findViewById(R.id.wifi_back);
		fresh = (Button) findViewById(R.id.wifisearch);
		connButton = (Button) findViewById(R.id.wifiadd);
		back.setOnClickListener(this);
		fresh.setOnClickListener(this);
		connButton.setOnClickListener(this);
		pwd.setOnClickListener(this);
		/** 检查wifi热点状态 */
		mWifiAdmin.checkState();
	}

	private void setListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id)
			{
				// index is set before notifyDataSetChanged so the adapter redraws with the tapped
				// position. scanResult is what the connect button later uses.
				mAdapter.index = pos;
				scanResult = list.get(pos);
				String descri = "";
				String descSSid = scanResult.SSID;
				textViewssid.setText(descSSid.toString());
				mAdapter.notifyDataSetChanged();
				if (descri.equals(""))
				{
					return;
				}

			}
		});
	}

	/** 得到网络列表 */
	private void getWifiListInfo() /// 得到Wifi列表等信息！
	{
		System.out.println("WifiListActivity#getWifiListInfo");
		mWifiAdmin.startScan();
		List<ScanResult> tmpList = mWifiAdmin.getWifiList();
		// A null result empties the current list in place. Otherwise the field points at the new
		// list, which the adapter only sees after setDatas.
		if (tmpList == null)
		{
			list.clear();
		} else
		{
			list = tmpList;
		}
	}

	private void refreshWifiStatusOnTime() // 定时刷新Wifi状态
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// isUpdate is checked once per 10-second cycle, so after onDestroy one more
				// message 100 can still be sent.
				while (isUpdate)
				{
					try
					{
						Thread.sleep(10000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(100);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isUpdate = false;
	}

	/** 跳转至系统设置选择打开wifi */
	private void gotoSysCloseWifi()
	{
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		// Names the Settings app's Wi-Fi screen explicitly; the result comes back to
		// onActivityResult as REQ_SET_WIFI.
		intent.setComponent(new ComponentName("com.android.settings",
				"com.android.settings.Settings$WifiSettingsActivity"));
		startActivityForResult(intent, REQ_SET_WIFI);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQ_SET_WIFI: // 请求打开wifi

				// Disabled, disabling or unknown turn the switch off; any other state turns it on.
				int wifiState = mWifiAdmin.checkState();
				if (wifiState == WifiManager.WIFI_STATE_DISABLED
						|| wifiState == WifiManager.WIFI_STATE_DISABLING
						|| wifiState == WifiManager.WIFI_STATE_UNKNOWN)
				{ //wifi已经关闭
					tgbWifiSwitch.setChecked(false);
				} else
				{ //wifi已经打开
					tgbWifiSwitch.setChecked(true);
				}

				break;
		}
	}


	/**
	 * Reports whether the Wi-Fi network known to ConnectivityManager is currently connected.
	 */
	public boolean isWifiConnect()
	{
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(this.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.wifi_back:
				finish();
				break;
			case R.id.wifisearch:
				mWifiAdmin.startScan();
				mWifiAdmin.getWifiList();
				mAdapter.notifyDataSetChanged();
				break;
			// Tapping the password field clears it.
			case R.id.wifilianjiepwd:
				pwd.setText("");
				break;
			case R.id.wifiadd:
				// Nothing happens until a network has been tapped in the list.
				if (scanResult == null)
				{
					break;
				}
				// The dialog is indeterminate and cancelable; message 5 dismisses it.
				progressDialog = ProgressDialog.show(this, "正在连接", "请稍后", true,
						true);
				WifiConnect.WifiCipherType cipherType;
				// WPA is tested before WEP. Example: "[WPA2-PSK-CCMP][ESS]" gives WPA,
				// "[WEP][ESS]" gives WEP, and "[ESS]" gives no password.
				if (scanResult.capabilities.toUpperCase().contains("WPA"))
				{
					cipherType = WifiConnect.WifiCipherType.WIFICIPHER_WPA;
				} else if (scanResult.capabilities.toUpperCase().contains("WEP"))
				{
					cipherType = WifiConnect.WifiCipherType.WIFICIPHER_WEP;
				} else
				{
					cipherType = WifiConnect.WifiCipherType.WIFICIPHER_NOPASS;
				}
				// The password is trimmed, so leading and trailing spaces are dropped before
				// connecting.
				boolean bRet = mWifiAdmin.connect(scanResult.SSID, pwd.getText()
						.toString().trim(), cipherType);
				if (bRet == true)
				{
					LogUtils.e(TAG, "连接成功");
					// Both outcomes wait 2 seconds, then dismiss the dialog and show a toast. A
					// duration of 0 is Toast.LENGTH_SHORT.
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mHandler.sendEmptyMessage(5);
							Toast.makeText(getApplicationContext(), "连接成功", 0).show();
						}
					}, 2000);
				} else
				{
					LogUtils.e(TAG, "连接失败");
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mHandler.sendEmptyMessage(5);
							Toast.makeText(getApplicationContext(), "连接失败", 0).show();
						}
					}, 2000);
				}
				break;
		}
	}
}
