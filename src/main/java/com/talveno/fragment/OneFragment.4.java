package com.talveno.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.RouteSearch;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.AerocraftApplication;
import com.talveno.julong.NaviSearchActivity;
import com.talveno.julong.R;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;
import java.util.ArrayList;
import java.util.Timer;

public class OneFragment extends Fragment implements View.OnClickListener,
		Datalistener, View.OnTouchListener, IDataFromCam, LocationSource,
		AMapLocationListener, AMap.OnMapScreenShotListener,RouteSearch.OnRouteSearchListener,PoiSearch.OnPoiSearchListener{
	String TAG = getClass().getSimpleName();
	String TAG1 = "nlf_One";
	String TAG2 = "nlf_Otwo";
	private AlertDialog alertDialogs;
	private DateReciveThread mDateReciveThread;
	private DCamAPI mDCamAPI;
	private PowerManager.WakeLock mWakeLock;
	public static boolean isSwitchscreen = false;
	public static boolean isNaviIng = false;//当前是否导航中
	public static boolean isNaviRoute = false;//当前是否有路线
	private SurfaceHolder mSurfaceHolder_net;
	private View view;
	private SurfaceView mSurfaceview_net;
	private SurfaceHolder.Callback mCallbacknet;
	private static Handler handler;
	private Dialog promDialog;
	static Context mContext = AerocraftApplication.getContext();
	
	//高德地图
	private AMap aMap;
	private RouteSearch routeSearch;
	
	private AMapLocationClient mlocationClient;  
	private LocationSource.OnLocationChangedListener mListener;  

	private GestureDetector mGestureDetector;
	private onDoubleClick doubleClick;
	
	private boolean isOneFragment;
	private boolean DoubleVideoview;
	private Timer writegpsTimer;//写入GPS数据
	private Timer changemap_time;//切换地图
	
	private WifiApAdmin mWifiApAdmin;
	public static String WifiApAdminssid="chr2099";  //这里有两个字段需要设置一下
	public static String WifiApAdminpwd="12345678";
	private String        WifiApAdminssidL;
	private String        WifiApAdminpwdL;
	
	private LinearLayout linSetDevImagePar;//设置框
	
	private RelativeLayout oneframeair;

	SwipeMenuCreator creator;

	private static ArrayList<ConntectItem> mAppList=new ArrayList<ConntectItem>();   
	private AppAdapter mAdapter;
	private SwipeMenuListView mListView; 
	private TextView title;
	private ImageView back;
	private ImageView go;
	private LinearLayout bmapnavView;
      //导航查找
    private Button testbtn_navi;
      
	private ImageView rightView;
	private ImageView leftView;
	private ImageView paizhaoView;
	private ImageView quwuView;
	private ImageView baitianView;
	private  View  reconnect;
	public static int button_did_connect = 0;
	private LinearLayout relatview_kong;

	// 图片参数设置
	private Button set_one_moren;
	private SeekBar set_one_LumaVal;
	private SeekBar set_one_ContrVal;
	private SeekBar set_one_bitrate;
	
	private class ConntectItem {
		int status = -1;
		String did;
		String contime;

		public ConntectItem() {
		}

		public ConntectItem(int status, String did) {
			this.status = status;
			this.did = did;
		}

		public ConntectItem(int status, String did, String contime) {
			this.status = status;
			this.did = did;
			this.contime = contime;
		}

		public String getContime() {
			return contime;
		}

		public void setContime(String contime) {
			this.contime = contime;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getDid() {
			return did;
		}

		public void setDid(String did) {
			this.did = did;
		}
	}
	
	private void initlistener() {
	}

	private void initdatalistener() {
		mDateReciveThread = DateReciveThread.getInstance(mContext);
	}

	/**
	 * 弹出提示Dialog，确定后发送消息65556
	 */
	private void ShowpromDialog(String title, String msg, String okstr, String calstr) {
		promDialog = new AlertDialog.Builder(getActivity()).setIcon(R.drawable.dir_choose).setTitle(title)
				.setMessage(msg).setPositiveButton(okstr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button only posts 65556 to the shared static handler; the
						// work it confirms runs in that handler, so this dialog does nothing if
						// handler is still null.
						handler.sendEmptyMessage(65556);
					}
				}).setNegativeButton(calstr, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		// 屏蔽返回键
		promDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for BACK consumes the key, so the dialog can only be closed by
				// one of its two buttons; every other key falls through to default handling.
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		// Together with the key listener this makes the prompt modal: neither an outside touch nor
		// BACK dismisses it.
		promDialog.setCanceledOnTouchOutside(false);
		promDialog.show();
	}
	
	/**
	 * 弹出Dialog  设置ap
	 */
	private void PeiZhiDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View inflate = getActivity().getLayoutInflater().inflate(R.layout.apconnect_dialog,null);
		final Button id_txt_btn = (Button) inflate.findViewById(R.id.id_txt_btn);
		final Button id_quxiao_btn = (Button) inflate.findViewById(R.id.id_quxiao_btn);
		final EditText id_txt_ssidname = (EditText) inflate.findViewById(R.id.id_txt_ssidname);
		final EditText id_txt_password = (EditText) inflate.findViewById(R.id.id_txt_password);
		 final  TextView huifuTextView=(TextView) inflate.findViewById(R.id.id_txt_btn1);
		 huifuTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		 huifuTextView.getPaint().setAntiAlias(true);
			
		// The literal string "null" is the stored default meaning no saved value; the later checks
		// compare against this text, not against a Java null.
		WifiApAdminssidL = (String) SharedPreferencesManager.getData(getActivity(), "WifiApAdminssid","null");
		WifiApAdminpwdL = (String) SharedPreferencesManager.getData(getActivity(), "WifiApAdminpwd","null");
		// Only the password decides which pair is shown, so a saved SSID with no saved password is
		// replaced by the built-in defaults.
		if (!WifiApAdminpwdL.equals("null")) {
			id_txt_ssidname.setText(WifiApAdminssidL);
			id_txt_password.setText(WifiApAdminpwdL);
			LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL);
		}else {
			id_txt_ssidname.setText(WifiApAdminssid);
			id_txt_password.setText(WifiApAdminpwd);
			LogUtils.e(TAG1, "WifiApAdminssid:"+WifiApAdminssid);
		}
		
		id_txt_ssidname.setEnabled(true);
		id_txt_password.setEnabled(true);
		builder.setView(inflate);
		//取消
		id_quxiao_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(65574);
			}
		});

		//连接
		id_txt_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				LogUtils.e(TAG2, "progressDialog");
				showprogressDialog(getActivity().getResources().getString(R.string.devices_searched), 1);
					// 开启wifi流程
				if(mWifiApAdmin.isWifiApEnabled()){
					// The access point is closed before the two-second delayed restart below, so
					// the new SSID and password are applied to a fresh start rather than to a
					// running hotspot.
					mWifiApAdmin.closeWifiAp();
				}
				// Both branches leave button_did_connect unchanged; any value other than 1 is
				// forced to 0.
				if (button_did_connect == 1) {
					button_did_connect = 1;
				}else{
					button_did_connect = 0;
				}
				
				// The fields are read inside the delayed task, so edits made during the 2000 ms
				// wait are the ones used to start the access point.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						WifiApAdminssidL = id_txt_ssidname.getText().toString();
						WifiApAdminpwdL = id_txt_password.getText().toString();
						LogUtils.e(TAG2, "WifiApAdminssidL:"+WifiApAdminssidL);
						boolean ret = false;	
						// A password typed literally as "null" is treated as unset and the
						// built-in defaults are started instead of the typed values.
						if (!WifiApAdminpwdL.equals("null")) {
							ret = mWifiApAdmin.startWifiAp(WifiApAdminssidL,WifiApAdminpwdL);
							LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL);
						}else {
							ret = mWifiApAdmin.startWifiAp(WifiApAdminssid,WifiApAdminpwd);
							LogUtils.e(TAG1, "WifiApAdminssid:"+WifiApAdminssid);
						}
						
						// The result goes to the handler as 65554 on success or 65555 on failure,
						// so UI feedback for the connect attempt lives in that handler.
						if (ret) {
							handler.sendEmptyMessage(65554);
						}else{
							handler.sendEmptyMessage(65555);
						}
					}
				}, 2000);

			}

		});
		//恢复默认值
		 huifuTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				id_txt_ssidname.setText(WifiApAdminssid);
				id_txt_password.setText(WifiApAdminpwd);
				LogUtils.e(TAG1, "WifiApAdminssidL:"+WifiApAdminssidL+
						"::::"+WifiApAdminssid);
				
				// Restoring defaults also persists them, so the next dialog opens with the
				// defaults even if the access point is never started.
				SharedPreferencesManager.saveData(getActivity(), "WifiApAdminssid", WifiApAdminssid);
				SharedPreferencesManager.saveData(getActivity(), "WifiApAdminpwd", WifiApAdminpwd);
			}
		});

		alertDialogs = builder.create();
		alertDialogs.show();	
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e(TAG2, "onPause");
		// Clearing this flag and hiding the settings panel makes every return to the fragment
		// start with the panel closed.
		isOneFragment = false;
		linSetDevImagePar.setVisibility(View.GONE);

		// The wake lock is released on every pause, so it has to be acquired again before each
		// resume or this call fails.
		mWakeLock.release();
   //导航则不用取消监听
		if (!isNaviIng) {
			deactivate();
		}
	}

	@Override
	public void onStop() {
		LogUtils.e(TAG2, "onStop");
		
		// Both timers are cancelled and nulled so a later start can test for null and create new
		// ones; a cancelled Timer cannot be scheduled again.
		if (writegpsTimer != null) {
			writegpsTimer.cancel();
					writegpsTimer=null;
				}
		if (changemap_time != null) {
				changemap_time.cancel();
				changemap_time=null;
	}
		
		// An invisible reconnect view marks the full-screen video layout; the broadcast and the
		// restored panels return the screen to the normal portrait layout before the fragment
		// stops.
		if (reconnect.getVisibility()== View.INVISIBLE) {
			Intent intent = new Intent();
			intent.setAction("com.talveno.fragment.OneFragment.port");
			intent.putExtra("msg", "asdsdas");
			getActivity().sendBroadcast(intent);
			oneframeair.setVisibility(View.VISIBLE);
			relatview_kong.setVisibility(View.VISIBLE);
			bmapnavView.setVisibility(View.VISIBLE);
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// With the double video view active the stream is left running so the other view keeps
		// playing.
		if (!DoubleVideoview) {
			LogUtils.e(TAG, "onStop");
		stop_video();
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
			}
		}, 500);
		LogUtils.e(TAG, "onStop");
		
		super.onStop();
	}

	
	@Override
	public void onDestroy() {
		LogUtils.e(TAG2, "onDestroy");
		
		// Both listeners are removed before disconnecting so no data callback reaches this
		// fragment during or after teardown.
		mDateReciveThread.unregIDataListener(this);	
		mDCamAPI.unregIDataListener(this);
	
		handler.sendEmptyMessage(65592);
		
		LogUtils.e(TAG1, "TALVENO_LibDisconnect");
			//断开通道连接
			mDCamAPI.TALVENO_LibDisconnect(mDCamAPI.conntype, mDCamAPI.connecthandel);
			//标识重新连接的情况，不是重新连接
			DCamAPI.reconnected = 0;
			ThreeFragment.isConnected = -1;
		
		super.onDestroy();
		
		// These flags are written after super.onDestroy() and depend on getActivity() still
		// returning the host activity at this point.
		SharedPreferencesManager.saveData(getActivity(), "onDestory", "1");
		SharedPreferencesManager.saveData(getActivity(), "ready", "0");
		SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
		LogUtils.e(TAG, "onDestroy");
		
	}
	@Override
	public void onDestroyView() {
		LogUtils.e(TAG2, "onDestroyView");
		handler.sendEmptyMessage(65592);
		isSwitchscreen = false;
		// Dropping the listener first keeps a late location callback from being forwarded while
		// the client is being stopped and destroyed.
		mListener = null;
		if (mlocationClient != null) {  
	        mlocationClient.stopLocation();  
	        // The client is stopped before onDestroy so no update arrives during destruction; it
	        // is then nulled so later lifecycle calls see no client.
	        mlocationClient.onDestroy();  
	    }  
	    mlocationClient = null; 
		if (aMap != null) {
			aMap = null;
		}
	
		super.onDestroyView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e(TAG2, "onCreateView");
		view = inflater.inflate(R.layout.fragment_11, container, false);
		initView(savedInstanceState);
		
		return view;
	}

	private void initView(Bundle savedInstanceState) {
		quitFullScreen();
		oneframeair = (RelativeLayout) view.findViewById(R.id.oneframeair);

		title = (TextView)view.findViewById(R.id.title);
		title.setText(R.string.lufeiyang);
		back = (ImageView)view.findViewById(R.id.btn1);
		back.setVisibility(View.INVISIBLE);
		go = (ImageView)view.findViewById(R.id.btn2);
		go.setVisibility(View.INVISIBLE);
		go.setOnClickListener(this);
		go.setImageResource(R.drawable.top_icon_link);
		
		relatview_kong = (LinearLayout) view.findViewById(R.id.relatview_kong);
		
		reconnect = view.findViewById(R.id.reconnect);
		rightView = (ImageView) view.findViewById(R.id.rightView);
		rightView.setOnClickListener(this);
		leftView = (ImageView) view.findViewById(R.id.leftView);
		leftView.setOnClickListener(this);
		paizhaoView = (ImageView) view.findViewById(R.id.paizhaoView);
		paizhaoView.setOnClickListener(this);
		quwuView = (ImageView) view.findViewById(R.id.quwuView);
		quwuView.setOnClickListener(this);
		baitianView = (ImageView) view.findViewById(R.id.baitian);
		baitianView.setOnClickListener(this);
		Button testbtn_img = (Button)view.findViewById(R.id.testbtn_img);
		testbtn_img.setOnClickListener(this);
		Button testbtn_gui = (Button)view.findViewById(R.id.testbtn_gui);
		testbtn_gui.setOnClickListener(this);

		 //导航查找
		testbtn_navi = (Button)view.findViewById(R.id.testbtn_navi);
		testbtn_navi.setOnClickListener(this);
		testbtn_navi.setOnTouchListener(new  View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) 
			    {        
			        case MotionEvent.ACTION_DOWN: 
			        	testbtn_navi.setBackgroundResource(R.drawable.map_navi_pr);
			            break;   
			        case MotionEvent.ACTION_UP:             
			        	testbtn_navi.setBackgroundResource(R.drawable.map_navi_nu);
			        	
			        	aMap.clear();//开始查找路线
			        	isNaviRoute = false;  
						Intent intent = new Intent();
						intent.setClass(getActivity(), NaviSearchActivity.class);
						getActivity().startActivity(intent);
			            break;
			        default:             
			            break;        
			    } 
			    return false;
			}
		});

		bmapnavView = (LinearLayout) view.findViewById(R.id.bmapnavView);
		
		mGestureDetector = new GestureDetector(getActivity(), new MyGestureListener(getActivity()));
		reconnect.setOnTouchListener(new  View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
					return false;
			}
			
		});

		mSurfaceview_net = (SurfaceView) view.findViewById(R.id.videoview);
		linSetDevImagePar = (LinearLayout) view.findViewById(R.id.linSetDevImagePar);
		
		mSurfaceview_net.setZOrderOnTop(false);
		mSurfaceHolder_net = mSurfaceview_net.getHolder();
		doubleClick=new onDoubleClick(); 
		mSurfaceview_net.setOnTouchListener(doubleClick);
		
		// 系统版本不高于16时使用RGB_565格式和固定尺寸
		if (DCamAPI.phoneVersion.length() > 0
				&& (Integer.valueOf(DCamAPI.phoneVersion) > 16)) {

		} else {
			mSurfaceHolder_net.setFormat(PixelFormat.RGB_565);
			// On version 16 or lower the surface uses RGB_565 at a fixed 640x480 buffer; newer
			// systems keep the default format and size.
			mSurfaceHolder_net.setFixedSize(640, 480);
		}

		// mCallbacknet must be assigned before this call; adding it while still null registers no
		// working callback.
		mSurfaceHolder_net.addCallback(mCallbacknet);

		// 设置图片参数按钮
		set_one_moren = (Button) view.findViewById(R.id.set_one_moren);

		set_one_LumaVal = (SeekBar) view.findViewById(R.id.set_one_LumaVal);
		set_one_ContrVal = (SeekBar) view.findViewById(R.id.set_one_ContrVal);
		set_one_bitrate = (SeekBar) view.findViewById(R.id.set_one_bitrate);
		
		onSeekBarChange seekchange = new onSeekBarChange();
		set_one_LumaVal.setOnSeekBarChangeListener(seekchange);
		set_one_ContrVal.setOnSeekBarChangeListener(seekchange);
		set_one_bitrate.setOnSeekBarChangeListener(seekchange);
		set_one_moren.setOnClickListener(this);
	
		LogUtils.e(TAG, "initview");
		
		routeSearch = new RouteSearch(getActivity());
		
		routeSearch.setRouteSearchListener(this);
		
		mListView=(SwipeMenuListView)view.findViewById(R.id.listView);
		// The list is static and shared across instances, so the placeholder entry is added only
		// when it is empty, and recreating the view never duplicates it.
		if(mAppList.size()==0){
			mAppList.clear();
			mAppList.add(new ConntectItem(0, "AP@1234","2015-1-1"));
		}
		mAdapter=new AppAdapter();
		mListView.setAdapter(mAdapter);
        //step 1. set creator
        mListView.setMenuCreator(creator);
        //step 2. set listener
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                ConntectItem item = mAppList.get(position);
                switch (index) {
                case 0:
                	// Menu index 0 reconnects only when isOnline is not -1: it first sends 65592,
                	// saves IsConnectGuo1 as "0", then sends 65600 500 ms later so the first
                	// message is handled before the reconnect starts.
                	if (DCamAPI.isOnline != -1) {
						handler.sendEmptyMessage(65592);
						showprogressDialog0(getActivity().getResources().getString(R.string.qingshaodeng));
						LogUtils.e(TAG1, "点击"+mDCamAPI.conntype+";;;"+mDCamAPI.connecthandel);
						SharedPreferencesManager.saveData(getActivity(), "IsConnectGuo1", "0");
						handler.sendEmptyMessageDelayed(65600, 500);
					}
                	break;
                }
            }
        });
	}
	 
}
