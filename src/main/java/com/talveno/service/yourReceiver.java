/*
 * Handles broadcasts for the app: time ticks, boot, a custom destroy action, and Wi-Fi and
 * connectivity changes. Time-tick, boot and destroy only check whether ServiceTest is among
 * running services and log the result. A connectivity change rebroadcasts "com.autologin". On a
 * CONNECTED state it may send MY_ACTION with the network's extra info, and if the connected SSID
 * contains ssidstr while another app is in front, it brings MainActivity forward. startvideo is
 * per instance, so it only holds across broadcasts received by the same object; ServiceTest
 * creates a new one in each onStart.
 */
package com.talveno.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.talveno.julong.MainActivity;
import com.talveno.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class yourReceiver extends BroadcastReceiver{
	private static final String TAG = "yourReceiver";
	/**
	 * Context of the most recent broadcast; used later in onReceive to send the follow-up
	 * broadcasts.
	 */
	private Context context2;
	/**
	 * Action sent on a fresh connection, with the network's extra info under the "msg" extra.
	 */
	public static final String MY_ACTION = "com.talveno.boot.wifi";
	@Override
	public void onReceive(Context context, Intent intent) {
		context2=context;
		LogUtils.e("--yourReceiver---", "广播一下");

		// getAction() is dereferenced without a null check, so every intent delivered here must
		// carry an action.
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			LogUtils.e("--yourReceiver---", "时间改变了判断服务是否开启");
			//判断服务的状态
			boolean isservice=isServiceRunning(context,"com.talveno.service.ServiceTest");
			if(isservice == true){
				LogUtils.e("yourReceiver------", "服务开ffffffffffffffffffffff动!");
			}else{
				LogUtils.e("yourReceiver------", "服务开机ghhhh启动!");
				LogUtils.e("-yourReceiver-----", "服务开jjklkll机启动!");
			}
		} 
		else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			LogUtils.e(TAG, "yourReceiver    android.net.conn.CONNECTIVITY_CHANGE");
		}


		//收到广播
		if (intent.getAction().equals("com.dbjtech.waiqin.destroy")) {
			LogUtils.e(TAG, "yourReceiver    com.dbjtech.waiqin.destroy");
			boolean isservice=isServiceRunning(context,"com.talveno.service.ServiceTest");
			if (isservice == true) {
				LogUtils.e("----yourReceiver--", "服务开ffffffffffffffffffffff动!");
			}else{
				LogUtils.e("--yourReceiver----", "服务开机ghhhh启动!");
				LogUtils.e("--yourReceiver----", "服务开jjklkll机启动!");
			}
		}
		  if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
		  {
		   // Defaults to 0 when the extra is missing; every case reaches the single break, so the
		   // state value is only logged.
		   int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
		   LogUtils.e(TAG+" H3c", "wifiState"+wifiState);

		   switch (wifiState) {
		    case WifiManager.WIFI_STATE_DISABLED:
		    case WifiManager.WIFI_STATE_ENABLING:
		    case WifiManager.WIFI_STATE_DISABLING:
		    case WifiManager.WIFI_STATE_ENABLED:

		    case WifiManager.WIFI_STATE_UNKNOWN:
		     break;

		   }
		  }

		  if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
		  {		  
		  LogUtils.e(TAG, "网络正常1");
		   // Only logs whether this Wi-Fi network state is CONNECTED; nothing else depends on it.
		   Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		   if (null != parcelableExtra) {
		    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
		    NetworkInfo.State state = networkInfo.getState();
		    boolean isConnected = state == NetworkInfo.State.CONNECTED;
		    LogUtils.e(TAG+" H3c", "isConnected"+isConnected);
		    
		    NetworkInfo parcelableExtra1 = (NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
		    
		   }
		  }

		  if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
		  {
		   LogUtils.e(TAG, "网络正常2");
		   Intent intent2 = new Intent();//创建Intent对象
		   // Sent on every connectivity change, before the state is inspected, so disconnects
		   // trigger it as well.
		   intent2.setAction("com.autologin");//设置Intent action属性
		   context2.sendBroadcast(intent2);//发送广播
	    ConnectivityManager conMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

	    //mobile 3G Data Network
	    conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    //wifi
	     conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		   
		   // WifiManager.EXTRA_NETWORK_INFO has the same key string as
		   // ConnectivityManager.EXTRA_NETWORK_INFO, so this reads the NetworkInfo carried by the
		   // connectivity broadcast.
		   NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

		   if(info != null) {
		    LogUtils.e(TAG+" H3c", "info.getTypeName()" + info.getTypeName());
		    LogUtils.e(TAG+" H3c", "getSubtypeName()" + info.getSubtypeName());
		    LogUtils.e(TAG+" H3c", "getState()" + info.getState());
		    LogUtils.e(TAG+" H3c", "getDetailedState()"+ info.getDetailedState().name());
		    LogUtils.e(TAG+" H3c", "getDetailedState()" + info.getExtraInfo());
		    LogUtils.e(TAG+" H3c", "getType()" +info.getType());
		    LogUtils.e(TAG,"NetworkInfo");
		    LogUtils.e(TAG,"NetworkInfo");
		    if(NetworkInfo.State.CONNECTED==info.getState())
		    {
		    LogUtils.e(TAG,"CONNECTED");
		    // startvideo makes sure MY_ACTION is sent only once per connection. It is reset only
		    // when a Wi-Fi DISCONNECTING or DISCONNECTED state is seen, so repeated CONNECTED
		    // events in between send nothing.
		    if(startvideo==false){
		    	
		    startvideo=true;
		    LogUtils.e(TAG,"FlyourReceiveryourReceiver btn ");
			   Intent intentd = new Intent();//创建Intent对象
			   intentd.setAction(MY_ACTION);//设置Intent action属性
			   intentd.putExtra("msg", info.getExtraInfo());
			   context2.sendBroadcast(intentd);
		    }
		   
		    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		    // If the context gives no WifiManager, the broadcast thread sleeps 5 seconds, asks the
		    // private getSystemService helper once more, and returns if that is still null.
		    if (null == wifiManager) {
		     try {
		      Thread.sleep(5000);
		     } catch (InterruptedException e) {
		      e.printStackTrace();
		     }
		     wifiManager = getSystemService(Context.WIFI_SERVICE);
		     LogUtils.e(TAG,"wifiManager  "+wifiManager);
		        if (null == wifiManager) {
		               LogUtils.e(TAG,"连接失败");
		               return;
		        }
		    }
		    else
		    {
		    LogUtils.e(TAG,"wifiManager  "+wifiManager);
		    }

		    if (null != wifiManager) {
		     final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		     // A null BSSID means the device is not associated with an access point, so SSID
		     // matching is skipped.
		     if(wifiInfo.getBSSID()!=null)
		     {
			     final String ssid = wifiInfo.getSSID();
			     // Maps the RSSI onto levels 0..4 because 5 levels are requested; a strong signal
			     // gives 4.
			     final int signalLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
			     final int speed = wifiInfo.getLinkSpeed();
			     final String units = WifiInfo.LINK_SPEED_UNITS;
			     LogUtils.e(TAG, "ssid=" + ssid + ",signalLevel=" + signalLevel + ",speed=" + speed
			       + ",units=" + units);
			     LogUtils.e(TAG, wifiInfo.toString());
			     String getnewwifissid=wifiInfo.toString();
			     LogUtils.e(TAG, getnewwifissid+":"+info.getExtraInfo());
			     // indexOf >= 0 is a substring test, so ssidstr matches anywhere in the SSID,
			     // including when getSSID returns the name wrapped in double quotes.
			     if(ssid!=null&&ssid.indexOf(ssidstr)>=0)
			     {
			    	 LogUtils.e(TAG,"FlyourReceiveryourReceiver btn ");
					   boolean isback=isApplicationBroughtToBackground(context);
					   if(isback){
						LogUtils.e(TAG,"123dddddddddddddddddddddddddd");
						Intent intentf = new Intent(context, MainActivity.class);
					    intentf.putExtra("data1", "data1");
					    intentf.putExtra("nlf_call", "nlf_call");
					    // NEW_TASK is needed to start an activity from a receiver context;
					    // SINGLE_TOP reuses MainActivity if it is already on top instead of
					    // stacking another instance.
					    intentf.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    intentf.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    context.startActivity(intentf);
					}
			     }
		     }
		    }
		   }

		    else if (info.getType() == ConnectivityManager.TYPE_WIFI
		      && (NetworkInfo.State.DISCONNECTING == info.getState()
		      || NetworkInfo.State.DISCONNECTED == info.getState())) {
		    
		    LogUtils.e(TAG,"DISCONNECTING");
		    // Only Wi-Fi disconnects re-arm the flag; a mobile-data disconnect leaves startvideo
		    // set.
		    startvideo=false;
		    }
		   }
		  }
	}
	private WifiManager getSystemService(String wifiService) {
		return null;
	}
	boolean startvideo=false;
	/**
	 * Substring that the connected SSID must contain before MainActivity is brought forward.
	 */
	private String ssidstr="AP@APWiFi_";
	
	//判断服务是否开启
	public static boolean isServiceRunning(Context context, String ServiceName) {

		// Returns true at the first exact class-name match among at most 100 running services, and
		// false otherwise.
		ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
		.getRunningServices(100);

		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().equals(ServiceName))
				return true;
		}
		return false;
	}
    //判断服务是否开启
    public static boolean isServiceWorked(Context context, String serviceName) {
        // Same exact-match test as isServiceRunning, but Integer.MAX_VALUE removes the cap on how
        // many running services are checked.
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                return true;
            }
        }
		return false;
    } 
    
    /**判断app运行于前台或后台
     * @param context
     * @return
     */
    public static boolean isBackground(Context context) {
          // Same rule as ServiceTest.isBackground: the first process named after the package
          // decides. It is true only for IMPORTANCE_BACKGROUND, and false when no process matches.
          boolean isRunning = false;
          //获取activity管理对象
          ActivityManager activityManager = (ActivityManager) context
                         .getSystemService(Context.ACTIVITY_SERVICE);
          //获取所有正在执行的程序进程
          List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
          for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                 LogUtils.e(TAG,appProcess.processName+";;;;;;;;;"+context.getPackageName());
                 if (appProcess.processName.equals(context.getPackageName())) {

                          if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {

                                           LogUtils.e(TAG, String.format("Background App:",  appProcess.processName));
                                   isRunning = true;

                          } else {

                                           LogUtils.e(TAG, String.format("Foreground App:",  appProcess.processName));
                                   isRunning = false;

                          }
                          return isRunning;
                 }
          }
          return isRunning;
    }
 
 /**
  * 判断当前应用程序处于前台还是后台
  */
 public static boolean isApplicationBroughtToBackground(final Context context) {
  // Checks only the single top task: true when its activity is in another package, false when it
  // is this package or the list is empty.
  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
  List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
  if (!tasks.isEmpty()) {
   ComponentName topActivity = tasks.get(0).topActivity;
   LogUtils.e(TAG,topActivity.getPackageName()+";;;;;;;;;"+context.getPackageName());
   if (!topActivity.getPackageName().equals(context.getPackageName())) {
    return true;
   }
  }
  return false;
 }
}
