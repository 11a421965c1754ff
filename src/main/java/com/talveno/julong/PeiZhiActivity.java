/*
 * Drives a setup screen with two modes, chosen by a radio group: start a local Wi-Fi hotspot, or
 * join an existing Wi-Fi network picked from a scan list. Every asynchronous result comes back as
 * a what-code on mHandler, which runs on the main thread and updates dialogs and toasts. onClick
 * and the hotspot Runnable send these codes, and so does the NetworkConnectChangedReceiver, which
 * lives only between onResume and onPause. State such as the selected mode, the chosen SSID and
 * cipher kind, and the currently joined SSID is kept in fields shared by the click handler, the
 * receiver and the handler. After a hotspot starts, the prompt's OK button asks the DCamAPI
 * library for devices and shows each new ID.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.Info;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.addwifi.WifiConnect;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PeiZhiActivity extends Activity implements View.OnClickListener {
	String TAG = this.getClass().getSimpleName();
	private Context mContext;
	private DateReciveThread mDateReciveThread;
	private DCamAPI mDCamAPI;
	private WifiAdmin mwifiadmin;
	private WifiApAdmin mWifiApAdmin;
	private TextView mTitle;
	private EditText peizhi_ssid;
	private EditText peizhi_pwd;
	private ImageView mback,go;
	private RadioGroup peizhi_radiogroup1;
	private RadioButton peizhi_radioButton1, peizhi_radioButton2;
	private Button peizhi_kaishi;

	private Handler mHandler;
	private ProgressDialog progressDialog;
	private NetworkConnectChangedReceiver networkrecriverChangedReceiver = null;
	/**
	 * Holds the checked RadioButton id; it stays -1 until the user picks a mode, and in that case
	 * the start button saves the preferences and then does nothing.
	 */
	private int selectradio = -1;
	/**
	 * SSID of the network the phone is on, without quotes once the receiver updates it; it is
	 * compared to the typed SSID to skip reconnecting to a network already joined.
	 */
	private String getconnectnetssid;
	/**
	 * Cipher kind of the picked network: 0 open, 1 WPA, 2 WEP. It defaults to 0 until a scan entry
	 * is chosen, and a value of 0 also turns off the empty-field check in onClick.
	 */
	private int getpeizhi_psk;
	/**
	 * Set only when the start button is pressed in join mode; while it is null the receiver sends
	 * no success or failure message.
	 */
	private String getpeizhi_ssid;
	private String getpeizhi_pwd;
	/**
	 * Collects device IDs from one search so that each ID is shown once; it is cleared at the
	 * start of every search.
	 */
	private ArrayList<String> searched_devIDs = new ArrayList<String>();
	private Dialog promDialog;
	private String ssidstr = "AP@APWiFi_";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_peizhi);
		mContext = this;
		initview();
		// getInstance is called before getmDCamAPI is read, so the singleton exists when the
		// static getter runs.
		mDateReciveThread = DateReciveThread.getInstance(mContext);
		mDCamAPI = DateReciveThread.getmDCamAPI();
		DCamAPI.phoneVersion = android.os.Build.VERSION.SDK;
		mwifiadmin = new WifiAdmin(this);
		mWifiApAdmin = new WifiApAdmin(this);
		// Initial value of the joined SSID; onClick uses it to tell whether the phone is already
		// on the target network.
		getconnectnetssid = mwifiadmin.getSSID();
		LogUtils.e(TAG, getconnectnetssid);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Codes 1 and 2 come from the delayed hotspot start in onClick; on success the
				// prompt's OK button goes on to send code 3.
				case 1:
					Toast.makeText(PeiZhiActivity.this, "已开启wlan热点", 2000)
							.show();
					ShowpromDialog("", "", "ok", "dd");
					progressDialog.dismiss();
					break;
				case 2:
					Toast.makeText(PeiZhiActivity.this, "开启wlan热点失败", 2000)
							.show();
					progressDialog.dismiss();
					break;

				// Code 3 runs a device search through the library; each name not already in
				// searched_devIDs is added and toasted, appended to the shebeiid string resource.
				case 3:
					searched_devIDs.clear();
					// A null result ends the case quietly; if the same name appears twice in the
					// array, only its first copy produces a toast.
					Info[] arrResult = mDCamAPI.TALVENO_LibSearchDataRet(15);
					if (arrResult != null) {
						for (int i = 0; i < arrResult.length; i++) {
							String dev_id = arrResult[i].getName();
							if (searched_devIDs.contains(dev_id) == false) {
								searched_devIDs.add(dev_id);
								String devsstr = PeiZhiActivity.this
										.getResources().getString(
												R.string.shebeiid);
								{
									devsstr += dev_id;
								}
								LogUtils.e(TAG, "" + dev_id);
								Toast.makeText(PeiZhiActivity.this,
										devsstr, 1).show();

							}
						}

					}
					break;
				// Code 20 means the joined network matches the chosen one, and code 22 means a
				// connect attempt failed or did not match; both close the wait dialog if there is
				// one.
				case 20:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(PeiZhiActivity.this, "连接成功", 2000).show();
					break;
				case 22:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					Toast.makeText(PeiZhiActivity.this, "连接失败", 2000).show();
					break;
				// Code 10 is sent right after startScan with no wait, so the list shown is
				// whatever getWifiList returns at that moment.
				case 10:

					List<ScanResult> results = mwifiadmin.getWifiList();
					LogUtils.e(TAG, results.size()+"");
					progressDialog.dismiss();
					// The list is rebuilt on every scan, and row positions in the dialog match
					// indexes in nameList, because the adapter is built from that same list.
					nameList = new ArrayList<Map<String, Object>>();
					if (results.size() > 0) {
						for (int x = 0; x < results.size(); x++) {
							results.get(x).SSID.startsWith(ssidstr);
							HashMap<String, Object> map = new HashMap<String, Object>();
							 map.put("peizhilistssid",results.get(x).SSID);
							 LogUtils.e(TAG, results.get(x).SSID+":::"+results.get(x).capabilities);
							 Map<String, Object> nameMap = new HashMap<String, Object>();
							 nameMap.put("name", results.get(x).SSID);
							 // Cipher kind comes from the capabilities text:
							 // "[WPA2-PSK-CCMP][ESS]" contains "WPA" and maps to 1; "[WEP][ESS]"
							 // has no "WPA" but has "WEP" and maps to 2; "[ESS]" maps to 0. WPA is
							 // tested first, so a network listing both counts as WPA.
							 int idf=  results.get(x).capabilities.indexOf("WPA");
							 if(idf>=0)
							 {
							 nameMap.put("psk", 1);
							 }else if(results.get(x).capabilities.indexOf("WEP")>=0)
							 {
								 nameMap.put("psk", 2);
							 }
							 else{
								 nameMap.put("psk", 0);
							 }
							 nameList.add(nameMap);	
						}

						LinearLayout layout = new LinearLayout(PeiZhiActivity.this);
						layout.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
						ListView listView = new ListView(PeiZhiActivity.this);
						listView.setFadingEdgeLength(0);
						SimpleAdapter adapter = new SimpleAdapter(PeiZhiActivity.this, nameList,
								R.layout.peizhilistitem, new String[] { "name" },
								new int[] { R.id.peizhilistssid});
						listView.setAdapter(adapter);
						layout.addView(listView);
						final AlertDialog ddialog = new AlertDialog.Builder(PeiZhiActivity.this).setTitle("选择").setView(layout).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which){
								dialog.cancel();
							}
						}).create();
						ddialog.setCanceledOnTouchOutside(false);
						ddialog.show();
						// Picking a row copies its SSID into the field, clears the password and
						// stores that row's cipher kind, then closes the picker.
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								TextView tv  = (TextView) view.findViewById(R.id.peizhilistssid);
								peizhi_ssid.setText(tv.getText().toString());
								peizhi_pwd.setText(null);
								getpeizhi_psk = (Integer) nameList.get(position).get("psk");
								ddialog.cancel();
							}
						});
						// This break skips the "no find" prompt below, which is reached only when
						// the scan list is empty.
						break;
					}
					ShowpromDialog("","no find","ok","");
					break;
				}
			}
		};
	}
	    /**
	     * Shared between the scan dialog and its item-click listener, which reads the psk value by
	     * clicked position.
	     */
	    List<Map<String, Object>> nameList;  
	private void initview() {
		mTitle = (TextView) findViewById(R.id.title);
		mback = (ImageView) findViewById(R.id.btn1);
		mback.setOnClickListener(this);
		mTitle.setText(R.string.peizhi);
		go = (ImageView) findViewById(R.id.btn2);
		go.setOnClickListener(this);
		peizhi_ssid = (EditText) findViewById(R.id.peizhi_ssid);
		peizhi_pwd = (EditText) findViewById(R.id.peizhi_pwd);
		// Both fields start non-focusable; only the password ever becomes editable, so in join
		// mode the SSID comes from the current network or from the scan picker.
		peizhi_ssid.setFocusable(false);
		peizhi_pwd.setFocusable(false);
		peizhi_ssid.setFocusableInTouchMode(false);
		peizhi_pwd.setFocusableInTouchMode(false);
		peizhi_kaishi = (Button) findViewById(R.id.peizhi_kaishi);
		peizhi_kaishi.setOnClickListener(this);
		peizhi_kaishi.setFocusable(false);
		peizhi_radiogroup1 = (RadioGroup) findViewById(R.id.peizhi_radiogroup1);
		peizhi_radioButton1 = (RadioButton) findViewById(R.id.peizhi_radioButton1);
		peizhi_radioButton2 = (RadioButton) findViewById(R.id.peizhi_radioButton2);
		peizhi_radiogroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Stored so that onClick can branch on the mode later; the ids are
						// compared against the RadioButtons, not hard-coded.
						selectradio = checkedId;
						LogUtils.e(TAG,selectradio+ ";;"+peizhi_radioButton1.getId()+":"+peizhi_radioButton2.getId());
						// Hotspot mode locks both fields, hides the keyboard, shows the fixed
						// credentials that startWifiAp receives, and hides the scan button.
						if (checkedId == peizhi_radioButton1.getId()) {
							peizhi_ssid.setFocusable(false);
							peizhi_pwd.setFocusable(false);
							peizhi_ssid.setFocusableInTouchMode(false);
							peizhi_pwd.setFocusableInTouchMode(false);
							peizhi_ssid.clearFocus();
							peizhi_pwd.clearFocus();

							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									peizhi_ssid.getWindowToken(), 0);
							imm.hideSoftInputFromWindow(
									peizhi_pwd.getWindowToken(), 0);
							peizhi_ssid.setText("12345678");
							peizhi_pwd.setText("12345678");
                            go.setVisibility(View.GONE);
							peizhi_kaishi.setFocusable(true);
						} else if (checkedId == peizhi_radioButton2.getId()) {
							peizhi_pwd.setFocusable(true);
							peizhi_pwd.setFocusableInTouchMode(true);
							if (getconnectnetssid != null) {
								peizhi_ssid.setText(getconnectnetssid);
							}else{
								peizhi_ssid.setText(null);
								peizhi_ssid.setHint(R.string.qingshurussid);
							}
							peizhi_pwd.setText(null);
							peizhi_pwd.setHint(R.string.qingshurumima);
							go.setVisibility(View.VISIBLE);
							peizhi_kaishi.setFocusable(true);
						}

					}
				});
	}

	/**
	 * Creates a new non-cancelable dialog each call and keeps only the latest in progressDialog;
	 * the handler and onClick dismiss it through that field.
	 */
	private void showprogressDialog(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}
	/**
	 * The positive button always sends code 3, whatever its label, so every prompt built here
	 * starts a device search when OK is pressed.
	 */
	private void ShowpromDialog(
			final String title,final String msg,final String okstr,final 	String calstr) {
		promDialog = new AlertDialog.Builder(this).setIcon(R.drawable.dir_choose).setTitle(title).setMessage(msg).
				setPositiveButton(okstr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
							mHandler.sendEmptyMessage(3);
					}
				}).setNegativeButton(calstr, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
				// Consuming KEYCODE_BACK, together with no outside-touch cancel, means only the
				// two buttons can close the prompt.
				promDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int i, KeyEvent event) {
						
						switch (i) {
							case KeyEvent.KEYCODE_BACK: // 拦截
								return true;
							default:
								return false;
						}
					}
				});
				promDialog.setCanceledOnTouchOutside(false);
				promDialog.show();


	}

	/**
	 * Shows MyAdapter's placeholder rows in a dialog stretched to the full display size and
	 * anchored bottom-left; tapping any row or the button closes it.
	 */
	private void showDialog(String title,String oks){
		View view = View.inflate(this, R.layout.peizhiwifilist, null);
		ListView lv = (ListView) view.findViewById(R.id.wifilv);
		lv.setAdapter(new MyAdapter());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.setTitle(title).setView(view)
				.setPositiveButton(oks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				}).show();
				WindowManager manager = this.getWindowManager();
				Display display = manager.getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				
				dialog.getWindow().setGravity(Gravity.LEFT|Gravity.BOTTOM);
				dialog.getWindow().setLayout(width, height);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
					}
				});
	}
	/**
	 * Reports a fixed count of five rows and inflates a fresh, unbound peizhilistitem for each
	 * one, ignoring convertView; getItem returns null and every id is 0.
	 */
	private class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			return View.inflate(PeiZhiActivity.this, R.layout.peizhilistitem, null);
		}
	}

	/**
	 * Of the handled actions, only the last CONNECTIVITY_ACTION block changes state or sends
	 * messages; the earlier blocks just read values and log.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Wi-Fi state extras default to 0 when missing; the DISABLED and DISABLING cases take
			// no action.
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				// 这个监听wifi的打开与关闭，与wifi的连接无关
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, 0);
				LogUtils.e("H3c","wifiState"+wifiState);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
		
					
					break;
				case WifiManager.WIFI_STATE_DISABLING:

					break;
				}
			}
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION
					.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					Log.e("H3c", "isConnected"+isConnected);
					LogUtils.e("H3c", "info.getTypeName()" + networkInfo.getTypeName());
					LogUtils.e("H3c", "getSubtypeName()" + networkInfo.getSubtypeName());
					LogUtils.e("H3c", "getState()" + networkInfo.getState());
					LogUtils.e("H3c", "getDetailedState()" + networkInfo.getDetailedState().name());
					
					LogUtils.e("H3c", "getDetailedState()" + networkInfo.getExtraInfo());
					LogUtils.e("H3c", "getType()" + networkInfo.getType());
					
				}
			}
			
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobNetInfo = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE); // 移动网络
				NetworkInfo wifiNetInfo = manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);// wifi

				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != info) {
					if (NetworkInfo.State.CONNECTED != info.getState()
							&& info.getType() == ConnectivityManager.TYPE_WIFI) {
						NetworkInfo.State state = info.getState();

					}

				}

			}

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION
					.equals(intent.getAction())) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
				}
			}

			// This branch does not check info.getType(), so any network that reaches CONNECTED,
			// mobile included, runs it and rereads the Wi-Fi SSID.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				NetworkInfo info = (NetworkInfo) intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != info) {
					if (NetworkInfo.State.CONNECTED == info.getState()
															) {
						LogUtils.e("", "CONNECTED");
						String getnewwifissid;
						WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
						WifiInfo wifiinfo = wm.getConnectionInfo();
						// getSSID returns the name wrapped in double quotes when it can be decoded
						// as UTF-8, which is why the quotes are stripped before storing it below.
						getnewwifissid = wifiinfo.getSSID();
	
						LogUtils.e(TAG, getnewwifissid + ":" + getpeizhi_ssid
								+ info.getTypeName());
						getconnectnetssid = getnewwifissid.replace("\"", "");
						// Nothing is sent until onClick has set getpeizhi_ssid, so connectivity
						// events before the first join attempt only refresh getconnectnetssid.
						if (getnewwifissid != null && getpeizhi_ssid != null) {
							if (getnewwifissid.length() > 0
									&& getpeizhi_ssid.length() > 0) {
								// The match is a substring test on the quoted name:
								// "\"HomeNet\"".indexOf("HomeNet") gives 1, so code 20 is sent; a
								// chosen "Home" would also match "\"HomeNet\"".
								int size1 = getnewwifissid
										.indexOf(getpeizhi_ssid);
								int size2 = getpeizhi_ssid
										.indexOf(getpeizhi_ssid);
								LogUtils.e(TAG, size1 + ":" + size2);
								if (size1 >= 0) {
									mHandler.sendEmptyMessage(20);
									LogUtils.e(TAG, getnewwifissid + ":"
											+ getpeizhi_ssid);
								} else {
									mHandler.sendEmptyMessage(22);
								}
							} else {
								mHandler.sendEmptyMessage(22);
							}
							
						}

					} else if (info.getType() == ConnectivityManager.TYPE_WIFI
							&& NetworkInfo.State.DISCONNECTING == info.getState()) {
						LogUtils.e("", "DISCONNECTING");
					}
				}
			}
		}

	}	

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("onPause", "+++++++++++++++++++++++++++++++++++++++++==");
		// The null check and the reset to null keep the receiver from being unregistered twice,
		// since onPause can run without a matching registration.
		if (networkrecriverChangedReceiver != null) {
			unregisterReceiver(networkrecriverChangedReceiver);
			networkrecriverChangedReceiver = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new receiver is made on every resume, pairing each registration with the unregister in
		// onPause.
		networkrecriverChangedReceiver = new NetworkConnectChangedReceiver();
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is registered while the screen shows and unregistered in onPause.
		registerReceiver(networkrecriverChangedReceiver, mIntentFilter);
	}


	/**
	 * Reads the kernel ARP table; every line with four or more space-separated fields adds its
	 * first field, the column header line included. If reading throws, the addresses gathered so
	 * far are returned.
	 */
	private ArrayList<String> getConnectedHotIP() {
		ArrayList<String> connectedIP = new ArrayList<String>();
		try {
			BufferedReader br = new BufferedReader(new FileReader(
					"/proc/net/arp"));
			String line;
			while ((line = br.readLine()) != null) {
				// The regex " +" splits on runs of spaces, so the padded columns of the table do
				// not yield empty fields.
				String[] splitted = line.split(" +"); 
				if (splitted != null && splitted.length >= 4) {
					String ip = splitted[0]; 
					connectedIP.add(ip);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connectedIP;
	}

	/**
	 * Joins the ARP addresses one per line and writes them to standard output and the debug log;
	 * the title bar's btn1 triggers it.
	 */
	public void printHotIp() {
		ArrayList<String> connectedIP = getConnectedHotIP();
		StringBuilder resultList = new StringBuilder();
		for (String ip : connectedIP) {
			resultList.append(ip);
			resultList.append("\n");
		}
		System.out.print(resultList);
		LogUtils.d(TAG, "---->>heww resultList=" + resultList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			printHotIp();
			break;
		// Opens the wait dialog before scanning; the handler's code 10 case dismisses it and shows
		// the scan list or the "no find" prompt.
		case R.id.btn2:
			showprogressDialog("wait");
			mwifiadmin.startScan();
			;
			mHandler.sendEmptyMessage(10);;
			break;
		case R.id.peizhi_kaishi:
			// The hotspot and Wi-Fi on/off states are saved before either mode changes them, so
			// the earlier state can be read back from preferences.
			SharedPreferencesManager.saveData(this, "isopenapwifi", mWifiApAdmin.isWifiApEnabled());
			SharedPreferencesManager.saveData(this, "isopenwifi", mwifiadmin.isopenWifi());
			if (selectradio == peizhi_radioButton1.getId()) {
				
				showprogressDialog("wait");
				// An already running hotspot is closed first, and the new one starts 5000 ms
				// later; this Handler belongs to the main thread, so the Runnable runs there and
				// reports through code 1 or 2.
				if(mWifiApAdmin.isWifiApEnabled()){
					mWifiApAdmin.closeWifiAp();
				}
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						boolean ret = mWifiApAdmin.startWifiAp("12345678",
								"12345678");
						LogUtils.e("", "dddddddddddddddddd" + ret);
						if (ret) {
                             mHandler.sendEmptyMessage(1);;
						} else {
							 mHandler.sendEmptyMessage(2);
						}
					}
				},5000);
				
				
				
				
			} else if (selectradio == peizhi_radioButton2.getId()) {
				// Join mode also closes a running hotspot and turns Wi-Fi on before reading the
				// fields.
				showprogressDialog("wait");
				if(mWifiApAdmin.isWifiApEnabled()){
					mWifiApAdmin.closeWifiAp();
				}
				LogUtils.e("", "fghjjjjjjjjj");
				mwifiadmin.openWifi();
				
				getpeizhi_ssid = peizhi_ssid.getText().toString().trim();
				getpeizhi_pwd = peizhi_pwd.getText().toString().trim();
				LogUtils.e(TAG, getpeizhi_ssid);
				// The empty-field check runs only for secured networks; with psk 0 an empty SSID
				// still goes on to the connect call.
				if (getpeizhi_psk != 0
						&& (getpeizhi_ssid.length() == 0 || getpeizhi_pwd.length() == 0)) {
					progressDialog.dismiss();
		

					// The SSID error takes priority; the password message shows only when the SSID
					// is present. Passing null as the cancel label leaves only OK, which also
					// sends code 3.
					if (getpeizhi_ssid.length() == 0) {

						ShowpromDialog(
								"",getResources().getString(
										R.string.shuruwifissiderror),
								getResources().getString(R.string.mm_ok),
								null);
						
					} else if (getpeizhi_pwd.length() == 0) {
						ShowpromDialog(
								"",getResources().getString(
										R.string.shuruwifipwderror),
								getResources().getString(R.string.mm_ok),
								null);
					}
					break;
				}

				// 连接网络
				if (getconnectnetssid != null) {
					LogUtils.e(TAG, "ddddddddddddddddddddddddddddddd");
					if (getconnectnetssid.equals(getpeizhi_ssid)) {
						mHandler.sendEmptyMessage(20);
						break;
					}

					LogUtils.e(TAG, "ddddddddddddddddddddddddddddddd");
					LogUtils.e(TAG, "ddddddddddddddddddddddddddddddd:::"
							+ getpeizhi_psk);
					boolean ret;
					// Cipher kind 0 maps to NOPASS and 1 to WPA; any other value, including 2,
					// uses WEP.
					if (getpeizhi_psk == 0) {
						ret = mwifiadmin.connect(getpeizhi_ssid, getpeizhi_pwd,
								WifiConnect.WifiCipherType.WIFICIPHER_NOPASS);
					} else if (1 == getpeizhi_psk) {// wpa
						ret = mwifiadmin.connect(getpeizhi_ssid, getpeizhi_pwd,
								WifiConnect.WifiCipherType.WIFICIPHER_WPA);
					} else {
						ret = mwifiadmin.connect(getpeizhi_ssid, getpeizhi_pwd,
								WifiConnect.WifiCipherType.WIFICIPHER_WEP);
					}
					LogUtils.e(TAG, "ddddddddddddddddddddddddddddddd:::"
							+ getpeizhi_psk + ":" + ret);
					// A failed connect sends 22 at once. Otherwise no case in mHandler handles 21,
					// so the progress dialog stays up until the receiver sends 20 or 22.
					mHandler.sendEmptyMessage(ret ? 21 : 22);
				} else {
					LogUtils.e(TAG, "ddddddddddddddddddddddddddddddd");
					boolean ret;
					if (getpeizhi_psk == 0) {
						ret = mwifiadmin.connect(getpeizhi_ssid, getpeizhi_pwd,
								WifiConnect.WifiCipherType.WIFICIPHER_NOPASS);
					} else if (1 == getpeizhi_psk) {// wpa
						ret = mwifiadmin.connect(getpeizhi_ssid, getpeizhi_pwd,
								WifiConnect.WifiCipherType.WIFICIPHER_WPA);
					} else {
						ret = mwifiadmin.connect(getpeizhi_ssid, getpeizhi_pwd,
								WifiConnect.WifiCipherType.WIFICIPHER_WEP);
					}
		
					mHandler.sendEmptyMessage(ret ? 21 : 22);
				}
			}
			break;
		}

	}

	/**
	 * Builds a WPA-PSK hotspot configuration allowing TKIP and CCMP, then turns it on by calling
	 * WifiManager's setWifiApEnabled through reflection, since that method is looked up by name at
	 * runtime.
	 */
	private void OpenApMode() {
		try {
			WifiManager wifiManager = (WifiManager) this.getSystemService(this.WIFI_SERVICE);
			WifiConfiguration apConfig = new WifiConfiguration();
			apConfig.SSID = "YRCCONNECTION";
			apConfig.preSharedKey = "12122112";
			apConfig.hiddenSSID = false;
			apConfig.status = WifiConfiguration.Status.ENABLED;
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			apConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			apConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			apConfig.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);  
			apConfig.allowedProtocols .set(WifiConfiguration.Protocol.WPA);  
			
			// If the method cannot be found or the call throws, the empty catch ends the method
			// without logging anything.
			Method method = wifiManager.getClass().getMethod(
					"setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE);
			Boolean ff = (Boolean) method.invoke(wifiManager, apConfig, true);
			 
			 

			LogUtils.e(TAG, ff + "");
		} catch (Exception e) {

		}
		
	}

}
