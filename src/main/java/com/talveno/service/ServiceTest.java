/*
 * Runs a started background service that registers itself as a Datalistener with the
 * DateReciveThread singleton and takes the DCamAPI object that class exposes. It also runs a
 * repeating 5-second timer on hd1. onStart registers a yourReceiver for package, time-tick, Wi-Fi
 * and a custom destroy action, and onDestroy unregisters it and stops the timer, so the two must
 * stay paired. Of the IDataFromCam callbacks, only OnCallbackIOData acts: it marks the device
 * offline through the static DCamAPI.isOnline when the payload size is not positive. Static
 * helpers query ActivityManager for foreground state, recent tasks and running services, and scan
 * network interfaces for a local IP address.
 */
package com.talveno.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.p2p.DCamAPI;
import com.p2p.IDataFromCam;
import com.talveno.util.LogUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceTest extends Service implements Datalistener,IDataFromCam{
	private static final String TAG = "TestService";
	public static final Intent ACTION_START = null;
	private static int z = 1 ;
	private static int y = 1;
	/**
	 * State advanced by log(): while b is true, time climbs in steps of 5 on each timer tick.
	 */
	boolean b;
	int time;
	private Context mContext;
	 private final String PREFERENCES_NAME = "userinfo_pf";
	 private DCamAPI mDCamAPI;
	 private DateReciveThread mDateReciveThread;
	/**
	 * Receiver owned by this service from onStart until onDestroy; it is null whenever none is
	 * registered, which lets both methods unregister it without a double unregister.
	 */
	private yourReceiver youreceiver;
	private String getiodataString;
	String didsta=null;
	String licensestring=null;
	/**
	 * Bound to the looper of the thread that constructs the service; it carries the self-reposting
	 * mTasks timer.
	 */
	Handler hd1 = new Handler();
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.e(TAG, "============> TestService.onUnbind");
		return false;
	}
	
	@Override
	public void onRebind(Intent intent) {
		LogUtils.e(TAG, "============> TestService.onRebind");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The base onStartCommand calls onStart, which is where the receiver is (re)registered;
		// the flags argument passed up does not choose the restart mode, the superclass return
		// value does.
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	/**
	 * Static so the static getTaskList can assign and use them; every call to getTaskList
	 * reassigns both.
	 */
	static SharedPreferences customspreferences;
	static SharedPreferences.Editor customspreferenceseditor;
	
	private Camera mCamera = null;
	private SurfaceHolder mSurfaceHolder_local = null;
  	/**
  	 * Only what == 1 does anything, and it just logs; what == 2 and other codes are ignored.
  	 */
  	Handler mHandler = new Handler() {
		 Map<String, String> map=new HashMap<String, String>();
       @Override
       public void handleMessage(Message msg) {
               switch (msg.what) {
                       case 1:
                    	   LogUtils.e(TAG, "跳转至MainActivityMainActivityMainActivity");
                            break;
                        case 2:
                                break;
                 }
         }
     };

	/**
	 * Milliseconds; used both as the first delay and as the gap between timer ticks.
	 */
	private int delay = 5000;
	@Override
	public void onCreate() {
		LogUtils.e(TAG, "============> TestService.onCreate");
		mContext=this;
		// 注册数据监听
		mDateReciveThread = DateReciveThread.getInstance(mContext);
        mDateReciveThread.regIDataListener(this);
        // The DCamAPI is read from a static getter on DateReciveThread, not constructed here, so
        // it must be ready once getInstance has returned.
        mDCamAPI = DateReciveThread.getmDCamAPI();
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	}
            }, 2000);
		LogUtils.e(TAG, "============> TestService.onCreate");
		//hd1是android.os.Handler()对象
		hd1.postDelayed(mTasks, delay);

		// True when the top task's activity belongs to a different package.
		boolean isback=isApplicationBroughtToBackground(getApplicationContext());
		if(isback){
			Message msg = new Message();
	        msg.what = 1;
		}
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.e(TAG, "============> TestService.onStart");
		
		// onStart runs for every start request, so the previous receiver is dropped first; after
		// this block youreceiver is always null and the next branch always registers a fresh one.
		if (youreceiver != null) {
			unregisterReceiver(youreceiver);
			youreceiver=null;
		}
	
		//动态注册广播
		if (youreceiver == null) {
			LogUtils.e(TAG, "============> TestService.onStart");
			youreceiver = new yourReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("android.intent.action.PACKAGE_REPLACED");
			filter.addAction("android.intent.action.PACKAGE_RESTARTED");
			filter.addAction("android.intent.action.PACKAGE_INSTALL");
			filter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
			// TIME_TICK is delivered once a minute and only to receivers registered in code, as
			// this one is.
			filter.addAction("android.intent.action.TIME_TICK");
			filter.addAction("android.net.wifi.STATE_CHANGE");
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			filter.addAction("com.dbjtech.waiqin.destroy");
			registerReceiver(youreceiver, filter);
		}
	}


	/**
	 * Finds the first running process whose name equals the package name and returns true only if
	 * its importance is exactly IMPORTANCE_BACKGROUND; that first match decides, and false is
	 * returned when no process matches.
	 */
	public static boolean isBackground(Context context) {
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
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most one task is returned; an empty list gives false, and true comes back only when
		// that top activity is in another package, e.g. the launcher in front gives true.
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
	
	/**
	 * Reads the int as little-endian octets, lowest byte first: 0x0100A8C0 gives 192 . 168 . 0 .
	 * 1. The & 0xFF masks keep each octet in 0..255 even when i is negative and >> sign-extends.
	 */
	private String intToIp(int i) {       
		
        return (i & 0xFF ) + "." +       
      ((i >> 8 ) & 0xFF) + "." +       
      ((i >> 16 ) & 0xFF) + "." +       
      (i >> 24 & 0xFF ) ;  
   }
	
/**
 * Returns the first non-loopback address in interface enumeration order, which may be IPv6;
 * returns null if none is found or a SocketException is thrown.
 */
public static String getLocalIpAddress() {
        
        try {
            for (
            		Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            		en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (
                		Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                		enumIpAddr.hasMoreElements();) 
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        }
        catch (SocketException ex){
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }
	
	
	/**
	 * Builds a comma-joined list of labels of recent tasks whose base intent still resolves to an
	 * activity, in getRecentTasks order. It also commits the first such label under "loadLabel" in
	 * the "SP" preferences. A SecurityException ends the scan and returns what was gathered so
	 * far.
	 */
	public static String getTaskList(Context context){
        //当前运行的程序的集合
        String task = "";
        // Starts at -1 so the first resolved task brings it to 0; only that entry is saved to
        // preferences.
        int title = -1;
        String loadLabel = "";
        customspreferences=context.getSharedPreferences("SP", 0);
        customspreferenceseditor=customspreferences.edit();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获取程序的包管理器
        PackageManager pm = context.getPackageManager();
        Log.e("getTaskList","ActivityManager");
        try {
            //获取最大运行的程序的集合数量
            List<ActivityManager.RecentTaskInfo> list = am.getRecentTasks(64,0);
            Log.e("getTaskList",Integer.toString(list.size()));
            for (ActivityManager.RecentTaskInfo ti : list) {
                //获取运行的程序的基本信息
                Intent intent = ti.baseIntent;
                //包管理器中获取运行的程序的信息
                ResolveInfo resolveinfo = pm.resolveActivity(intent, 0);
                //判断在其中
                if (resolveinfo != null) {
                    //创建一个图片按钮
                    ImageButton ivIcon = new ImageButton(context);
                    //设置图片
                    ivIcon.setImageDrawable(resolveinfo.loadIcon(pm));
                    //设置听见按钮的属性
                    ivIcon.setFocusable(true);
                    ivIcon.setClickable(true);
                    ivIcon.setEnabled(true);
                    //以中心为核心,缩放
                    ivIcon.setScaleType(ImageView.ScaleType.CENTER);
                    //设置图片的大小
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(120, 120);
                    ivIcon.setLayoutParams(lp);
                    title++;
                        if(title==0)
                        {
                        	loadLabel = resolveinfo.loadLabel(pm).toString();
                        	customspreferenceseditor.putString("loadLabel", loadLabel);
                        	customspreferenceseditor.commit();
                        }
                    
                    	Log.e("getTaskList",resolveinfo.loadLabel(pm).toString());
                    	// A comma is added only between entries: labels A then B give "A,B", and
                    	// no resolved tasks give "".
                    	if(task.equals("")){
                    		task += resolveinfo.loadLabel(pm);
                    	} else{
                    		task += ","+resolveinfo.loadLabel(pm);
                    	}
                        Log.e("getTaskList:", task);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return task;
    }
	
	@Override
	public void onDestroy() {
		LogUtils.e(TAG, "============> TestService.onDestroy");
		// Mirrors onStart; resetting the field to null stops any later call from unregistering the
		// same receiver twice.
		if (youreceiver != null) {
			unregisterReceiver(youreceiver);
			youreceiver=null;
		}
		// Without this the self-reposting runnable would keep firing on the looper after the
		// service is destroyed.
		hd1.removeCallbacks(mTasks);
		// Checks the running-service list after the receiver has been released. The result is only
		// logged.
		boolean isserviceboolen=isServiceRunning("com.talveno.service.ServiceTest");
		if (isserviceboolen == true) {
			LogUtils.e("----yourReceiver--", "服务开ffffffffffffffffffffff动!");
		}else{
			LogUtils.e("--yourReceiver----", "服务开机ghhhh启动!");
			LogUtils.e("--yourReceiver----", "服务开jjklkll机启动!");
			
		}
	}
	
	/**
	 * Looks for an exact class-name match among at most 50 running services; false when the list
	 * is empty or the service is not within those 50.
	 */
	private boolean isServiceRunning(String serviceName) {
	    boolean isRunning = false;
	    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    ArrayList<ActivityManager.RunningServiceInfo> runServices = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager.getRunningServices(50);
			if (runServices.size() > 0) {
				for (int j = 0; j < runServices.size(); j++) {
					if (runServices.get(j).service.getClassName().equals(serviceName)) {
						isRunning = true;
						break;
					}
				}
			}
	    return isRunning;
	}

	/**
	 * Called every 5 seconds by mTasks. While b is true, time goes 5, 10, … and on the 12th tick
	 * reaches 60, then is reset to 0 and b is cleared, ending the count.
	 */
	public void log()
	{
        Calendar c = Calendar.getInstance();
        int hour= c.getTime().getHours();
        int minute= c.getTime().getMinutes();
        if(b)
        {
        	  time+=5;
        	  if(time==60)
        	  {
        		  time=0;
        		  b=false;
        	  }
        }
	}
	
	/**
	 * Each run reposts with the same delay, so ticks are spaced 5 seconds after the end of the
	 * previous run.
	 */
	private Runnable mTasks = new Runnable() {
        @Override
        public void run() {
        	log();//每5秒执行一次
            hd1.postDelayed(mTasks, delay);
        }
    };
    
    /** 监听应用安装、卸载、替换的广播 **/
 private final BroadcastReceiver getPressReceiver = new BroadcastReceiver() {

  // Shows a long toast for package added, removed or replaced, and does nothing for other actions.
  @Override
  public void onReceive(Context context, Intent intent) {
   String action = intent.getAction();
   intent.getData().getSchemeSpecificPart();
   if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
    Toast.makeText(context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04e6\ufffd\ufffd", Toast.LENGTH_LONG).show();
  } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
   Toast.makeText(context, "\u027e\ufffd\ufffd\u04e6\ufffd\ufffd", Toast.LENGTH_LONG).show();
  } else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {

   Toast.makeText(context, "\ufffd\u6efb\u04e6\ufffd\ufffd", Toast.LENGTH_LONG).show();
  }
 }
  
 };

/**
 * Like the video, download, resolution and download-progress callbacks below, this ignores its
 * arguments and returns 0.
 */
@Override
public int OnCallbackAVData(int nDataType, byte[] pAVData, int nAVDataSize,
		int sec, int usec, int pUserData) {
	return 0;
}

@Override
public int OnCallbackVData(int nDataType, byte[] pVData, int nVDataSize,
		int pUserData) {
	return 0;
}

@Override
public int OnCallbackIOData(byte[] pIOData, int nIODataSize, int pUserData) {
		// A non-positive size is treated as a lost link: the static DCamAPI.isOnline flag is set
		// to -1 and -1 is returned; any positive size returns 0 without reading pIOData.
		if (nIODataSize <= 0)
			{LogUtils.e("", "与设备断线了");
			DCamAPI.isOnline=-1;
			return -1;							
			}				
		else
		{
			return 0;
		}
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
public int OnCallbackDLoadData(byte[] pIOData, int nDataSize, int nsize) {
	return 0;
}

@Override
public void onSomeChange(String msg) {
	
}
}
