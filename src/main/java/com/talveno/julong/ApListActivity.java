/*
 * Lists nearby Wi-Fi access points whose SSID starts with one of two prefixes, lets the user join
 * one, and closes once the phone is on the chosen network. A Handler is the hub. Message 4368
 * rescans every two seconds and 4361 compares the connected SSID with the chosen one. 4370 and
 * 4369 close the screen, and only 4370 sets DCamAPI.zhiliansucc to 1; 4403 shows an error toast.
 * Item clicks, broadcast receivers and a timeout all post to the handler, sharing the chosen SSID,
 * the connected SSID and the isTrue flag.
 */
package com.talveno.julong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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
import android.os.PowerManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiAdmin;
import com.talveno.addwifi.WifiConnect;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * In onCreate this activity registers itself with both DateReciveThread and its DCamAPI. Of the
 * camera callbacks at the end of the class, only OnCallbackIOData does any work.
 */
public class ApListActivity extends Activity implements View.OnClickListener,Datalistener, IDataFromCam {

	String TAG=this.getClass().getSimpleName();
	/**
	 * TAG1 tags the logs that trace which handler message is running.
	 */
	String TAG1="APList";

	private ImageView back,go;
	private TextView title;

	private ListView mlistview;
	private ListViewAdapter listViewAdapter;
	private ArrayList<HashMap<String, Object>> listItem;

	/**
	 * Gates the 4403 error toast. onResume sets it true, and 4369 and 4370 set it false just
	 * before closing, so a failure message handled after that shows nothing.
	 */
	private boolean isTrue=true;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * SSID the user tapped, null until the first click. While it is null, the SSID comparisons in
	 * case 4361 and in the connectivity receiver are skipped.
	 */
	private String getpeizhi_ssid=null;
	private String getpeizhi_pwd=null;
	/**
	 * Connected SSID, read from WifiManager or taken from a broadcast, and it may keep its
	 * surrounding quotes. Matches use substring tests, so a quoted "CHANGHONG_7" still matches a
	 * chosen CHANGHONG_7.
	 */
	private String getconnectnetssid=null;

	/**
	 * Only scan results that start with either prefix are listed: CHANGHONG_A1 is shown, HomeNet
	 * is not.
	 */
	private String ssidstr="CHANGHONG_";
	private String ssidstr1="AP@APWiFi_";

	private ImageView mback;
	
	private ProgressDialog progressDialog;
	private TextView goTextView;
	
	private Context mContext;
	private WifiAdmin mWifiAdmin;
	private Handler handler;
	/**
	 * Holds the last byte array attached to a handler message; every message this class posts is
	 * empty.
	 */
	private byte[] ioData;
	private DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_aplist);
		mContext=ApListActivity.this;
		
		// DateReciveThread is obtained through getInstance and supplies the DCamAPI. Registering
		// with both routes camera callbacks to the methods at the end of this class.
		mDateReciveThread=DateReciveThread.getInstance(mContext);
		mDateReciveThread.regIDataListener(this);
		mDCamAPI=DateReciveThread.getmDCamAPI();
		mDCamAPI.regIDataListener(this);
		
		mback=(ImageView)findViewById(R.id.btn1);
		mback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWifiAdmin = new WifiAdmin(ApListActivity.this);
		// Created in onCreate on the main thread, so the scan loop, dialogs and toasts all run
		// there. Any message code not listed below is ignored.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Only a message carrying a byte array is stored and logged; arg2 is read as its
				// length.
				if(msg.obj!=null){
					ioData=(byte[])msg.obj;
					int len=msg.arg2;
					
					LogUtils.e("",":"+msg.what+ioData.toString()+"::"+ioData.length);
				}
				switch (msg.what) {
				// 4361 follows the boot.wifi broadcast. It rereads the connected SSID and posts
				// 4370 when the chosen SSID occurs in it, e.g. "CHANGHONG_7" contains CHANGHONG_7
				// at index 1, so size1 is 1. size2 is only logged.
				case 4361:
					// 收到广播后检查当前连接的wifi是否为所选热点
					getconnectnetssid = mWifiAdmin.mWifiManager.getConnectionInfo().getSSID();
					if (getconnectnetssid != null && getpeizhi_ssid != null) {
						if (getconnectnetssid.length() > 0 && getpeizhi_ssid.length() > 0) {
							int size1 = getconnectnetssid.indexOf(getpeizhi_ssid);
							int size2 = getpeizhi_ssid.indexOf(getpeizhi_ssid);
							LogUtils.e(TAG,size1+":"+size2);
							if (size1 >= 0) {
								LogUtils.e(TAG1, "0x1112");
								handler.sendEmptyMessage(4370);
								LogUtils.e(TAG1, getconnectnetssid+":"+getpeizhi_ssid);
							} else {
								LogUtils.e(TAG1, "DISCONNECTING");
								handler.sendEmptyMessage(4403);
							}
						} else {
							LogUtils.e("", "DISCONNECTING");
						}
					}
					// 4403 is posted on every pass. After a match it is queued behind 4370, whose
					// removeCallbacksAndMessages(null) discards it before it runs, so no error
					// toast appears.
					handler.sendEmptyMessage(4403);
					break;
				// 4368 rebuilds the list from the scan results and reposts itself after 2000 ms.
				// Scanning repeats until 4369 or 4370 clears the message queue.
				case 4368:
					LogUtils.e(TAG1, "0x1110");
					// Clears the same list object the adapter holds, so the adapter and its data
					// stay in step; notifyDataSetChanged below redraws the rows.
					listItem.clear();
					mWifiAdmin.startScan();
					List<ScanResult> netList = mWifiAdmin.getWifiList();
					for (ScanResult result : netList) {
						if(result.SSID.startsWith(ssidstr)||result.SSID.startsWith(ssidstr1)){
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("ssid", result.SSID);
							listItem.add(map);
						}
					}
					listViewAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(4368, 2000);
					break;
				// 4369 closes without setting the success flag. A click posts it when the tapped
				// network is already connected and DCamAPI.reconnected is 1.
				case 4369:
					LogUtils.e(TAG1, "0x1111");
					if(progressDialog !=null)progressDialog.dismiss();
					isTrue=false;
					// Removing every pending message stops the 4368 rescan loop and any queued
					// 4403 timeout before the activity goes away.
					handler.removeCallbacksAndMessages(null);
					// Calling onDestroy here unregisters the receiver and nulls the field, so the
					// system's later onDestroy skips unregisterReceiver, which would otherwise
					// throw IllegalArgumentException for a receiver no longer registered.
					onDestroy();
					finish();
					break;
				
				case 4370:
					LogUtils.e(TAG1, "0x1112");
					if(progressDialog !=null)progressDialog.dismiss();
					// Marks the direct connection as successful on the static DCamAPI field before
					// closing.
					DCamAPI.zhiliansucc=1;
					isTrue=false;
					handler.removeCallbacksAndMessages(null);
					onDestroy();
					finish();
					break;
				case 4403:
					LogUtils.e(TAG1, "0x1133");
					// A failure closes the progress dialog and shows the set_error toast, but only
					// while isTrue holds.
					if(isTrue){
						if(progressDialog !=null)progressDialog.dismiss();
						LogUtils.e(TAG, "ddddddddddddddddddddddddddddddddddddddddddd");
						Toast.makeText(ApListActivity.this,
								getResources().getString(R.string.set_error), Toast.LENGTH_LONG)
								.show();
					}
					break;
				}
			}
		};
		// Takes the current SSID before any click, because item clicks compare against this field;
		// the receivers refresh it later.
		getconnectnetssid = mWifiAdmin.mWifiManager.getConnectionInfo()
				.getSSID();

		initView();
        // Create new IntentFilter with the specified action, match with message string
        myReceiver = new ReceivingSMSReceiver();
        intentFilter = new IntentFilter(ReceivingSMSReceiver.SMS_RECEIVED);
        registerReceiver(myReceiver, intentFilter);
	}

	/**
	 * setCancelable(false) means the back key cannot close this dialog; only the 4369, 4370 and
	 * 4403 cases dismiss it.
	 */
	private void showprDialog(){
		
		progressDialog=new ProgressDialog(ApListActivity.this);
		progressDialog.setMessage(getResources().getString(R.string.shebeilianjiezhong));
		progressDialog.setCancelable(false);
		progressDialog.show();		
		
	}
	
	private void initView() {

		title=(TextView)findViewById(R.id.title);
		back=(ImageView)findViewById(R.id.btn1);
		go=(ImageView)findViewById(R.id.btn2);
		go.setVisibility(View.INVISIBLE);
		goTextView=(TextView)findViewById(R.id.text22);
		goTextView.setText(getResources().getString(R.string.fengxiang));
		title.setText(getResources().getString(R.string.zhiliangjie));

		// listItem is passed by reference to the adapter, so case 4368 fills it in place instead
		// of replacing it.
		mlistview = (ListView) findViewById(R.id.aplist);
		listItem = new ArrayList<HashMap<String, Object>>();
		listViewAdapter = new ListViewAdapter(this, listItem);
		mlistview.setAdapter(listViewAdapter);
		mlistview.setDivider(new ColorDrawable(R.color.color_195)); // 分割线
		mlistview.setDividerHeight(1);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				 
				LogUtils.e(TAG, ""+listItem.get(position).get("ssid"));
				// Reads the SSID from listItem directly, because the adapter's getItem returns
				// null.
				getpeizhi_ssid=(String) listItem.get(position).get("ssid");
				LogUtils.e(TAG, "getpeizhi_ssid:" + getpeizhi_ssid.length()+"  "+getconnectnetssid);
				// Three paths follow. If the connected SSID contains the choice, the screen closes
				// at once. If a saved configuration exists, it is enabled. Otherwise the user is
				// asked for a password.
				if(getconnectnetssid.contains(getpeizhi_ssid)){
					LogUtils.e(TAG1, "已经连接上WIFI：" + getpeizhi_ssid);
					// The reconnected flag decides the close: 1 posts 4369, while any other value
					// posts 4370 and so records success.
					if(DCamAPI.reconnected==1){
						handler.sendEmptyMessage(4369);
					}else{
						handler.sendEmptyMessage(4370);
					}
				}else{
					if(mWifiAdmin.isExsits(getpeizhi_ssid)!=null){
						showprDialog();
						// Schedules a 15-second timeout. If the network joins first, 4370 removes
						// this pending 4403 along with every other queued message.
						handler.sendEmptyMessageDelayed(4403, 15000);
						LogUtils.e(TAG1,"以前配置过直接连接");
						WifiConfiguration existingConfig =mWifiAdmin.isExsits(getpeizhi_ssid);
						// Passing true to enableNetwork also disables the other configured
						// networks, so the device tries this one.
						boolean bRet=mWifiAdmin.mWifiManager.enableNetwork(  
                                existingConfig.networkId, true); 
						LogUtils.e(TAG1,"bRetbRetbRet"+bRet);
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(ApListActivity.this);
						View item = ApListActivity.this.getLayoutInflater().inflate(R.layout.apconnect_dialog, null);
						final EditText id_txt_ssidname = (EditText) item.findViewById(R.id.id_txt_ssidname);
						final EditText id_txt_password = (EditText) item.findViewById(R.id.id_txt_password);
						id_txt_ssidname.setText(getpeizhi_ssid);
						Button id_quxiao_btn = (Button)item.findViewById(R.id.id_quxiao_btn);
						Button id_txt_btn = (Button)item.findViewById(R.id.id_txt_btn);
						TextView id_tv_tishi= (TextView)item.findViewById(R.id.id_tv_tishi);
						// Hides the layout's own buttons and hint; the AlertDialog's positive and
						// negative buttons are used instead.
						id_quxiao_btn.setVisibility(View.GONE);
						id_txt_btn.setVisibility(View.GONE);
						id_tv_tishi.setVisibility(View.GONE);
						
						builder.setView(item)
								.setPositiveButton(getResources().getString(R.string.mm_ok),new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												// The trimmed password is always sent with the WPA
												// cipher type. The progress dialog then waits for a
												// receiver to post a result.
												getpeizhi_pwd = id_txt_password.getText().toString().trim();
												mWifiAdmin.connect(getpeizhi_ssid, getpeizhi_pwd,
														WifiConnect.WifiCipherType.WIFICIPHER_WPA);
												showprDialog();
											}
										}).setNegativeButton(
										getResources().getString(R.string.quxiao), null);
						builder.create();
						builder.show();

					}
				}
			}
		});
		mlistview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {

			}
		});

		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// These calls only read positions; the scroll callbacks change no state.
				if (scrollState == SCROLL_STATE_IDLE) {
					view.getLastVisiblePosition();
					view.getCount();
				}
				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 滚动停止
					break;
				case SCROLL_STATE_FLING:// 手指抛动时,即手指用力按下,并且手指扬起前
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 正常的滚动,按下后和手指抬后离屏的滚动
				default:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				View c = mlistview.getChildAt(0);
				if (c != null) {
					int firstVisiblePosition = mlistview.getFirstVisiblePosition();
					int top = c.getTop();
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// The result of openWifi picks the toast: the zhengzaishous string when true, the
		// dakaiwifi string otherwise.
		boolean isOpen = mWifiAdmin.openWifi();
		isTrue = true;
		if (isOpen) {
			Toast.makeText(ApListActivity.this, getResources().getString(R.string.zhengzaishous),Toast.LENGTH_SHORT).show();
		}else{
			 Toast.makeText(ApListActivity.this,getResources().getString(R.string.dakaiwifi), Toast.LENGTH_SHORT).show();
		} 
		// 开始搜索wifi设备
		handler.sendEmptyMessage(4368);
	}

	/**
	 * Shows one row per map in the shared list, reading only its "ssid" entry. getItem and
	 * getItemId return null and 0, so callers read listItem instead.
	 */
	class ListViewAdapter extends BaseAdapter {
		private LayoutInflater listContainer; // 视图容器
		private ArrayList<HashMap<String, Object>> listItems;
		private Context context;

		public ListViewAdapter(Context context,
				ArrayList<HashMap<String, Object>> listItems) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			this.listItems = listItems;
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		private void showDetailInfo(int clickID) {

		}

		/**
		 * A new row is inflated only when convertView is null. Reused rows get their TextView from
		 * the tagged ListItemView, so findViewById runs once per row view.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			LogUtils.e("method", "getView");
			ListItemView listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				convertView = listContainer.inflate(R.layout.devices_item, null);
				listItemView.fly_list_devices_Id = (TextView) convertView.findViewById(R.id.fly_list_devices_Id);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}
			listItemView.fly_list_devices_Id.setText((String) listItems.get(position).get("ssid"));
			return convertView;
		}

		public final class ListItemView { // 自定义控件集合
			public TextView fly_list_devices_Id;
		}
	}

	/**
	 * Handles system Wi-Fi and connectivity broadcasts. Only the second CONNECTIVITY_ACTION block
	 * posts handler messages; the other blocks log or read state.
	 */
	public class NetworkConnectChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){
				
				// Defaults to 0 when the extra is absent; every case below simply breaks.
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				LogUtils.e("H3c","wifiState"+wifiState);
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED :
					
					break;
					
				case WifiManager.WIFI_STATE_DISABLING :
					
					break;
					
				case WifiManager.WIFI_STATE_ENABLED :
					
					break;
					
				case WifiManager.WIFI_STATE_ENABLING :
					
					break;
					
				case WifiManager.WIFI_STATE_UNKNOWN :
					
					break;

				default :
					
					break;
					
				}
			}
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
				
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				
				if(null != parcelableExtra){
					
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					
					NetworkInfo.State state = networkInfo.getState();
					
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					
					Log.e("H3c","isConnected"+isConnected);
					LogUtils.e("H3c","info.getTypeName()"+networkInfo.getTypeName());
					LogUtils.e("H3c","getSubtypeName()"+networkInfo.getSubtypeName());
					LogUtils.e("H3c","getState()"+networkInfo.getState());
					LogUtils.e("H3c","getDetailedState()"+networkInfo.getDetailedState().name());
					LogUtils.e("H3c","getDetailedState()"+networkInfo.getExtraInfo());
					LogUtils.e("H3c","getType()"+networkInfo.getType());
					
				}
			}
			
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				@SuppressWarnings("deprecation")
				NetworkInfo mobNetInfo = manager
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				@SuppressWarnings("deprecation")
				NetworkInfo wifiNetInfo = manager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != info && NetworkInfo.State.CONNECTED != info.getState() && info.getType() == 1) {
					info.getState();
				}
			}
			
			if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
			{
				Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {

					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					if (isConnected) {

					}
				}

			}
			// On CONNECTED this block works like case 4361 and posts 4370 or 4403. Otherwise, for
			// type 1, which is ConnectivityManager.TYPE_WIFI, a DISCONNECTING state posts 4403.
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

				NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (null != info) {
					/**
					 * CONNECTED 已经连接 CONNECTED 已经连接 DISCONNECTED 未连接 DISCONNECTED
					 * 未连接 DISCONNECTING 断开连接中
					 */
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						LogUtils.e("", "CONNECTED");
						WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
						WifiInfo wifiinfo = wifiManager.getConnectionInfo();
						String getnewwifissid = wifiinfo.getSSID();
						LogUtils.e(TAG, getnewwifissid+":"+getpeizhi_ssid +info.getTypeName());
						// Stores the SSID without quotes for later click checks, while the test
						// below uses the quoted value; indexOf still finds CHANGHONG_7 in
						// "CHANGHONG_7" at index 1.
						getconnectnetssid = getnewwifissid.replace("\"", "");
						if (getnewwifissid != null && getpeizhi_ssid != null) {
							if (getnewwifissid.length() > 0	&& getpeizhi_ssid.length() > 0) {
								int size1 = getnewwifissid.indexOf(getpeizhi_ssid);
								int size2 = getpeizhi_ssid.indexOf(getpeizhi_ssid);
								LogUtils.e(TAG,size1+":"+size2);
								if (size1 >= 0) {
									LogUtils.e(TAG1, "0x1112");
									handler.sendEmptyMessage(4370);
									LogUtils.e(TAG1, getnewwifissid+":"+getpeizhi_ssid);
								} else {
									LogUtils.e("", "DISCONNECTING");
									handler.sendEmptyMessage(4403);
								}
							} else {
								// An empty SSID on either side is treated as a failure.
								LogUtils.e("", "DISCONNECTING");
								handler.sendEmptyMessage(4403);
							}
						}
					} else if (info.getType() == 1) {
						if (NetworkInfo.State.DISCONNECTING == info
								.getState()) {
							LogUtils.e("", "DISCONNECTING");
							handler.sendEmptyMessage(4403);
						}
					}
				}

			}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		Log.e("onPause", "+++++++++++++++++++++++++++++++++++++++++==");
	}

	@Override
	public void onDestroy() {
		LogUtils.e(TAG, "onDestroy");
		if(myReceiver!=null){
			unregisterReceiver(myReceiver);
			myReceiver = null;
		}
		super.onDestroy();
		LogUtils.e(TAG, "onDestroy");
	}
	
    private ReceivingSMSReceiver	myReceiver;
    IntentFilter intentFilter;

    /**
     * Handles the com.talveno.boot.wifi broadcast. It stores the quote-stripped "msg" extra as the
     * connected SSID and posts 4361, which rereads the SSID from WifiManager and replaces this
     * value. 4361 is posted whenever the extras bundle exists, even if "msg" is missing.
     */
    public class ReceivingSMSReceiver extends BroadcastReceiver
    {
		private static final String SMS_RECEIVED = "com.talveno.boot.wifi";

        @Override
        public void onReceive(Context context, Intent intent)
        {      
        	LogUtils.e(TAG, "ReceivingSMSReceiverReceivingSMSReceiverReceivingSMSReceiver");
            if (intent.getAction().equals(SMS_RECEIVED))
            {
                Bundle bundle = intent.getExtras();
                if (bundle != null)
                {
                	String s=(String)bundle.get("msg");
					LogUtils.e(TAG, s);
					
                	if (s!=null)
                	getconnectnetssid = s.replace("\"", "");
					handler.sendEmptyMessage(4361);
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
	}
    
   
    @Override
    public int OnCallbackAVData(int nDataType,byte[] pAVData,int nAVDataSize,int sec,int usec,int pUserData){
    	return 0;
    }
    
    public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,int pUserData){
    	return 0;
    }
    
	@Override
	public int OnCallbackIOData(byte[] pIOData, int nIODataSize,int pUserData) {
		int OnlineStatus=-1;
		if(nIODataSize<=0){
			LogUtils.e(TAG,"与设备断线了");
			DCamAPI.isOnline=-1;
		}else{
			OnlineStatus=0;
		}
		return OnlineStatus;
	}

	@Override
	public void onSomeChange(String info) {
	}

	@Override
	public int OnCallbackDLData(byte[] pIOData, int nIODataSize, int nIOCtrlType) {
		return 0;
	}

	@Override
	public int OnCallbackDLoadData(byte[] pData, int nDataSize,int nFileSendEnd) {
		return 0;
	}

	@Override
	public int OnCallbackVPData(int nLeftChannels, int nRightChannels,int SampleRate) {
		return 0;
	}
	

}
