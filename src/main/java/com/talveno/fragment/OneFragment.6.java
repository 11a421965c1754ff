package com.talveno.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.gaode.AMapUtil;
import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.addwifi.WifiApAdmin;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.julong.DeviceSSIDActivity;
import com.talveno.julong.R;
import com.talveno.receivebean.fresh.downGPSService;
import com.talveno.service.Datalistener;
import com.talveno.service.DateReciveThread;
import com.talveno.util.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OneFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,Datalistener,IDataFromCam, LocationSource,
		AMapLocationListener, AMap.OnMapScreenShotListener, RouteSearch.OnRouteSearchListener,PoiSearch.OnPoiSearchListener {

	String TAG = this.getClass().getSimpleName();
	String TAG1 = "nlf_One";
	String TAG2 = "nlf_Otwo";

private AMap aMap;
	private RouteSearch routeSearch;
	private PoiSearch.Query startSearchQuery, endSearchQuery;
	private DriveRouteResult driveRouteResult;
	private LocationSource.OnLocationChangedListener mListener;

	private WifiApAdmin mWifiApAdmin;
	private static Handler handler;
	private DCamAPI mDCamAPI;
	private DateReciveThread mDateReciveThread;
	private boolean firstTime = false;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;
	
	private String WifiApAdminssidL,WifiApAdminpwdL;
	
	public static int button_did_connect = 0;// 识别是否点击的连接
	
	public static String SSID=""; 
	public static String WifiApAdminssid="chr2099";
	public static String WifiApAdminpwd="12345678";

	public static String getInnerSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * Runs the mount command and keeps the second space-separated field of each line that mentions
	 * sdcard or extSdCard, but only if that path is an existing directory. The result is empty if
	 * the command fails or nothing matches, because every exception is swallowed.
	 */
	public static List<String> getExtSDCardPath() {
		List<String> lResult = new ArrayList<String>();
		try {
			Runtime rt = Runtime.getRuntime();
			Process proc = rt.exec("mount");
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("sdcard") || line.contains("extSdCard")) {
					String[] arr = line.split(" ");
					// The second field of a mount line is taken as the mount point. A matching
					// line with no space in it would throw here, and the catch below would then
					// end the scan early.
					String path = arr[1];
					File file = new File(path);
					if (file.isDirectory() && (file.toString().contains("sdcard")||file.toString().contains("extSdCard"))) {
						LogUtils.e("nlf_123", "line:" + line + " path:" + path);
						lResult.add(path);
					}
				}
			}
			// Closing the reader also releases the process output stream. The early-exit path
			// through the catch skips this close.
			isr.close();
		} catch (Exception e) {
		}
		return lResult;
	}
	/**
	 * Evaluated once, when the class is first initialized, so sd_path and mContext must already be
	 * set by then. If mContext is still null at that moment, class loading fails.
	 */
	public static String yilufeiyangfengpathString = OneFragment.sd_path +
	OneFragment.mContext.getResources().getString(
	R.string.app_name2)
	+ "maps/";
	private String filepath = null;

	/**
	 * 下载GPS
	 * **/
	protected void startGPSDownload() {

		try {
			long a=2000;
			Thread.sleep(a);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// The device version is queried only while ThreeFragment reports a connection greater than
		// zero.
		if (ThreeFragment.isConnected > 0) {
			int version = mDCamAPI.TALVENO_LibGetDevAppVersion();
			LogUtils.e(TAG1, "Device version: " + version);
		}
		try {
			long a=5000;
			Thread.sleep(a);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		LogUtils.e("nlf_service", "我触发了下载GPS2");
		// The intent is built with its extras and logged, but this method never starts or sends
		// it.
		Intent intent_down = new Intent(this.getActivity(), downGPSService.class);
		intent_down.putExtra("MyType", 1);
		intent_down.putExtra("Down_gps", 1);
		LogUtils.e(TAG1, "0000000000000000002222222222222222" + mDCamAPI);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e(TAG, "onActivityResult:::" + resultCode + ";;;"
				+ requestCode);

		if (resultCode == Activity.RESULT_OK) {

			LogUtils.e(TAG, "onActivityResult:::" + resultCode);
		}
	}
	// 高德的SDK
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {

		aMap.moveCamera(update);


	}
	// *****************************************定位***************************
	/**
	 * 定位结果回调
	 *
	 * @param amapLocation
	 *            位置信息类
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {

		if (mListener != null && amapLocation != null) {
			// Error code 0 means the fix is usable; any other code is only logged.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				amapLocation.getLocationType();
				// The first fix seeds both mLatLng and mStartPoint. Later fixes replace them only
				// when latitude or longitude differs exactly, so a repeat of the same coordinates
				// leaves the start point untouched.
				if (mDCamAPI.mLatLng == null) {
					// 获取起点
					mDCamAPI.mLatLng = new NaviLatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude());
					mDCamAPI.mStartPoint = AMapUtil.convertToLatLonPoint(new LatLng(
							amapLocation.getLatitude(), amapLocation.getLongitude()));
				} else if (mDCamAPI.mLatLng != null) {
					if (mDCamAPI.mLatLng.getLatitude() != amapLocation
							.getLatitude()
							|| mDCamAPI.mLatLng.getLongitude() != amapLocation
							.getLongitude()) {
						mDCamAPI.mLatLng = null;
						mDCamAPI.mLatLng = new NaviLatLng(
								amapLocation.getLatitude(),
								amapLocation.getLongitude());
						mDCamAPI.mStartPoint = AMapUtil
								.convertToLatLonPoint(new LatLng(amapLocation
										.getLatitude(), amapLocation
										.getLongitude()));
					}
				}
				// Runs for every successful fix, even when the coordinates have not changed. The
				// address text comes from the client because setNeedAddress(true) is set in
				// activate.
				mDCamAPI.locationstr=amapLocation.getAddress();
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode() + ": "
						+ amapLocation.getErrorInfo();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		LogUtils.e(TAG1, "activate");
		mListener = listener;
		// The client is created only once per activation. deactivate nulls it so that the next
		// activate builds a fresh client.
		if (mlocationClient == null) {
			mlocationClient = new AMapLocationClient(this.getActivity());
			mLocationOption = new AMapLocationClientOption();
			mlocationClient.setLocationListener(this);
			// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption
					.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setNeedAddress(true);
			mLocationOption.setGpsFirst(true);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();// 启动定位
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		LogUtils.e(TAG, "deactivate");
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			// onDestroy releases the client after it has stopped, so it cannot be restarted. The
			// field is cleared for that reason.
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * *********************************************地图
	 **********************************************/
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
		new SimpleDateFormat("yyyyMMddHHmmss");

		if (null == bitmap) {
			return;
		}

		try {

			filepath = yilufeiyangfengpathString+"test_1"+".png";
			FileOutputStream fos = new FileOutputStream(filepath);
			boolean b = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (b) {
				Message msg = handler.obtainMessage(65541);
				msg.sendToTarget();
				LogUtils.e(TAG, "fff");
			} else {

				Message msg = handler.obtainMessage(65542);
				msg.sendToTarget();
				LogUtils.e(TAG, "ffffffff");
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// Runs after both success and a FileNotFoundException, so the bitmap is always handed back
		// for recycling once it is non-null.
		mDateReciveThread.RecycleBitmap(bitmap);

	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void startSearchResult() {
		if (mDCamAPI.mStartPoint!= null) {
			endSearchResult();
		}
	}

	/**
	 * 结束搜索路径规划方案
	 */
	public void endSearchResult() {
		if (mDCamAPI.mEndPoint != null) {
			searchRouteResult(mDCamAPI.mStartPoint, mDCamAPI.mEndPoint);
		}
	}

	/**
	 * Sends a driving query with the default strategy and no waypoints or avoid areas. The result
	 * arrives in onDriveRouteSearched.
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,
				endPoint);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
				fromAndTo, RouteSearch.DrivingDefault, null, null, "");// 参数依次为起终点、驾车模式、途经点、避让区域、避让道路

		routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// rCode 0 means success; 27 and 32 get their own toasts; any other code is shown as a
		// number.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first returned path is drawn.
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);

				// Clearing the map also removes the location marker and any other overlays, not
				// just an older route.
				aMap.clear();// 清理地图上的所有覆盖物

				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						getActivity(), aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());

				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();

			} else {

				Toast.makeText(getActivity(), "onDriveRouteSearched no_result",
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_network",
					Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(getActivity(), "onDriveRouteSearched key error",
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_other "+rCode,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Uses the same code mapping and toast texts as the drive route callback.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null
					&& result.getPois() != null && result.getPois().size() > 0) {// 搜索poi的结果
				if (result.getQuery().equals(startSearchQuery)) {
					result.getPois();
				} else if (result.getQuery().equals(endSearchQuery)) {
					result.getPois();
				}
			} else {
				Toast.makeText(getActivity(), "onDriveRouteSearched no_result",
						Toast.LENGTH_LONG).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_network",
					Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(getActivity(), "onDriveRouteSearched key error",
					Toast.LENGTH_LONG).show();

		} else {
			Toast.makeText(getActivity(), "onDriveRouteSearched error_other "+rCode,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 像素转化
	 * 
	 * @param dp
	 * @return
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	// 距离换算
	private double EARTH_RADIUS;

	private double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine distance: 2 * asin(sqrt(sin²(dLat/2) + cos(lat1) * cos(lat2) * sin²(dLng/2))) *
	 * EARTH_RADIUS. EARTH_RADIUS is never assigned in this class, so it stays 0.0 and this returns
	 * 0 unless it is set somewhere.
	 */
	@SuppressWarnings("unused")
	public double GetDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;

		// For example, 1.234565 rounds to 1.23457.
		BigDecimal bg = new BigDecimal(s);// 四舍五入 保留5位小数
		double distance = bg.setScale(5, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		return distance;
	}
	
	@Override
	public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
		return 0;
	}


	/**
	 * Types 1 and 2 both set the DID-connect flag and open the setup dialog. Type 3 opens the SSID
	 * screen instead. Any other type does nothing on confirm.
	 */
	private void YuanchengDialog(String tishi,String ok,String no,final int type){
		new AlertDialog.Builder(getActivity())
		.setMessage(tishi)
		.setPositiveButton( //设置确定按钮  
						ok,
				new DialogInterface.OnClickListener() {
   					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(1==type){
							button_did_connect = 1;

							PeiZhiDialog();
						}else if(2==type){
							button_did_connect = 1;
							PeiZhiDialog();
							
						}else if(3==type){
							Intent intent_ssid=new Intent(getActivity(),DeviceSSIDActivity.class);
							intent_ssid.putExtra("ssid", 1);
							startActivity(intent_ssid);
					
						}
						
					}
				})
		.setNegativeButton(no, null).show();
		
	}
	private	void YuanchengTishi(){
		new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.tishi3))
		.setPositiveButton( //设置确定按钮  
				getResources().getString(R.string.shezhi),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						button_did_connect = 1;

						PeiZhiDialog();
						
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.quxiao),
				null).show();
		
	}
	private	void YuanchengTishi2(){
		new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.tishi4))
		.setPositiveButton( //设置确定按钮  
				getResources().getString(R.string.chongxinshezhi),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				button_did_connect = 1;

				PeiZhiDialog();
				
									}
									})
									.setNegativeButton(
											getResources().getString(R.string.quxiao),
											null).show();
		
	}

	private	void YuanchengTishi3(){
		new AlertDialog.Builder(getActivity())
		.setMessage(getResources().getString(R.string.tishi5))
		.setPositiveButton( //设置确定按钮  
				getResources().getString(R.string.shezhi),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent_ssid=new Intent(getActivity(),DeviceSSIDActivity.class);
						intent_ssid.putExtra("ssid", 1);
						startActivity(intent_ssid);
						
					}
				})
		.setNegativeButton(
				getResources().getString(R.string.quxiao),
				null).show();
		
	}
	
	/**
	 *使用did连接
	 */
	private	void UsingDIDConnect(){
		LogUtils.e(TAG2, "UsingDIDConnect");
		// The value "1" is the default used when no DeviceID has been saved. It sends 65575 and
		// 65561 in place of a DID connection.
		String device_ssid=(String) SharedPreferencesManager.getData(this.getActivity(), "DeviceID", "1");
		LogUtils.e(TAG2, "device_ssid"+device_ssid+" "+device_ssid.equals("1"));
		if(device_ssid.equals("1")){
		

			handler.sendEmptyMessage(65575);
			handler.sendEmptyMessage(65561);
		
	
		}else{
		// 使用did连接设备
		mDCamAPI.conntDid = device_ssid;
		// The stored DeviceID is used as the DID, and SSID receives its replace_car form. conntype
		// 1 marks a DID connection before 65558 is sent.
		SSID = replace_car(device_ssid);
		mDCamAPI.conntype = 1;
		handler.sendEmptyMessage(65558);
		}
		}
	/**
	 * The positive button is labelled cont_no and saves "2" (no auto connect). The negative button
	 * saves "1" and starts the hotspot. Keep the labels and the stored values in sync.
	 */
	private	void AutoConnect(){
		new AlertDialog.Builder(getActivity())
		.setTitle(getResources().getString(R.string.shifouzidonglianjie))
		.setMessage(getResources().getString(R.string.shifouzidonglianjie1))		
		.setPositiveButton(
				getResources().getString(R.string.cont_no)
						,
				new DialogInterface.OnClickListener()
				{
					
					public void onClick(DialogInterface dialog, int which)//不自动连接
					{
						SharedPreferencesManager.saveData(
								getActivity(),
								"auto_connect",
								"2");
					}

				})
				.setNegativeButton(
				
				getResources().getString(R.string.cont_yes)
				,
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)//自动连接
					{
						
						SharedPreferencesManager.saveData(
								getActivity(),
								"auto_connect",
								"1");
						
						// tianwang device
						StartTianwang();
						LogUtils.e(TAG1,"StartTianwang");
					
						}

				}).show();
	}
	
	
	private BroadcastReceiver mBroadcastReceiver;
	public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.xiazdong");
		//注册广播
		this.getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	/**
	 * An enabled hotspot is closed first, then reopened 3000 ms later. Saved credentials are used
	 * unless the saved password is the string "null", which is the missing-key default; in that
	 * case the static defaults are used.
	 */
	private	void StartTianwang(){
		
		LogUtils.e(TAG2,  "progressDialog");
		showprogressDialog(this.getActivity().getResources()
					.getString(R.string.devices_searched), 1);

		// 热点已开启时先关闭
		if (mWifiApAdmin.isWifiApEnabled()) {
			// Close WifiAp
			mWifiApAdmin.closeWifiAp();
		}
		// 延时打开wifi热点
		new Handler().postDelayed(new Runnable() {
			public void run() {

				// 热点名
				WifiApAdminssidL=(String) SharedPreferencesManager.getData(
						getActivity(),
						"WifiApAdminssid",
						"null");
				WifiApAdminpwdL=(String) SharedPreferencesManager.getData(
						getActivity(),
						"WifiApAdminpwd",
						"null");	
				boolean turnon;
				
				if(!WifiApAdminpwdL.equals("null")){
					turnon = mWifiApAdmin.startWifiAp(WifiApAdminssidL,
							WifiApAdminpwdL);
					LogUtils.e(TAG1,
							"WifiApAdminssidL:"+WifiApAdminssidL);
				}else{
					turnon = mWifiApAdmin.startWifiAp(WifiApAdminssid,
							WifiApAdminpwd);
					LogUtils.e(TAG1,
							"WifiApAdminssid:"+WifiApAdminssid);
				}

				// Set before the result is known, so it is true even when startWifiAp fails.
				firstTime = true;
				LogUtils.e("", "dddddddddddddddddd" + turnon);
 
				if (turnon) {
					handler.sendEmptyMessage(65554);
							
					
				} else {
					handler.sendEmptyMessage(65555);
					
				}
				
			}
		}, 3000);
			
			
		}
	

	/**
	 * Always returns true, so every key that reaches this method counts as consumed, including
	 * Back.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:// 如果是返回键按钮
			Log.d("GameFragmet事件", "OK");
			break;
		}

		return true;
	}

	
}
