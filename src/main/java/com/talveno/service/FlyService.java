/*
 * An Android service that reads a JSON server list saved under the "newlist" preference each time
 * it is started and parses it into mList. A new background thread then tries each server in order,
 * with a 1.5-second connect timeout, until one accepts the connection. When a server accepts, the
 * thread marks the network as usable and starts the DateReciveThread singleton at most once. All
 * connection state is held in static fields that every call to initSocket shares. initSocket needs
 * mcontext, which onCreate or onStartCommand sets first.
 */
package com.talveno.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.ralberia.RESOURCESRESP;
import com.ralberia.SERVICES;
import com.talveno.broadcast.NetWorkChangeBroadcastReceiver;
import com.talveno.flydb.SharedPreferencesManager;
import com.talveno.util.LogUtils;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.List;

public class FlyService extends Service{
	
	/**
	 * Holds the socket from the most recent connection attempt. After a success, this is the
	 * connected one.
	 */
	public static Socket socket ;
	
	private String dstName ;
	private int dstPort ;
	private SocketAddress remoteAddr;
	
	/**
	 * Holds the result of the last attempt. An empty server list leaves it unchanged.
	 */
	public static boolean isConnect = false ;
	private Intent intent;
	private static Context mcontext;
	
	
	private static final String TAG ="nlf_fly";
	
	private static List<SERVICES> mList ;
	private static Thread thread ;
	private static DateReciveThread mDateReciveThread;
	private static  String IP_NAME;
	private static  int port;
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mcontext = this;
		LogUtils.e(TAG, "mcontext"+mcontext);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e(TAG, "onStartCommand服务");
		mcontext = this;
		LogUtils.e(TAG, "mcontext"+mcontext);
		initSocket();
		// If the system kills the service, it is not recreated until it is started again.
		return START_NOT_STICKY;
	}
	public static void initSocket(){
		LogUtils.e(TAG, "mcontext"+mcontext);
		String result2 = (String) SharedPreferencesManager.getData(mcontext, "newlist", "");
		LogUtils.e(TAG, "result2"+result2);
		// The list is parsed only when the stored text contains "BBS". Otherwise mList keeps its
		// previous value, which is null before the first successful parse.
		if (result2!=null&&result2.contains("BBS")) {
			RESOURCESRESP mResourcesresp = JSON.parseObject(result2,RESOURCESRESP.class);
			mList = new ArrayList<SERVICES>();
			mList=mResourcesresp.getServices();
			LogUtils.e(TAG, "onCreate服务"+mList.size());
		} else {
			LogUtils.e(TAG, "onCreate服务;"+IP_NAME+";;"+port+";;;"+null);
		}
		
		
		// Each call builds a new thread, so repeated starts can run several connection loops at
		// once.
		thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (mList!=null) {
					// Try each server in turn until one accepts the connection
					for (int i = 0; i < mList.size(); i++) {
						 IP_NAME = mList.get(i).getIp();
						 port = mList.get(i).getPort();
						LogUtils.e(TAG, mList.get(i).getIp()+";;;;"+mList.get(i).getPort());
						try {
							SocketAddress remoteAddr = new InetSocketAddress(IP_NAME, port);
							socket = new Socket();
							LogUtils.e(TAG, "尝试连接服务器");
							socket.connect(remoteAddr,1500);
							// Leaves socket, IP_NAME and port pointing at the first server that
							// accepted.
							isConnect = true;
							break;
						} catch (Exception e) {
							isConnect = false;
							LogUtils.e(TAG, e.toString()+"connected failed");
							e.printStackTrace();
						}
					}
				}else {
					LogUtils.e(TAG, "list: null");
				}
					if (isConnect) {
						LogUtils.e(TAG, "连接服务器成功");
						NetWorkChangeBroadcastReceiver.isNetViable=true;
						mDateReciveThread = DateReciveThread.getInstance(mcontext);
						LogUtils.e(TAG, " ");
						// A Thread can be started only once, so start is called only while the
						// singleton is still NEW.
						if (mDateReciveThread.getState() == Thread.State.NEW) {
							LogUtils.e(TAG, "Thread.State.NEW");
							if (mDateReciveThread.flag==false) {
								LogUtils.e(TAG, "启动线程启动线程启动线程");
								mDateReciveThread.flag=true;
								mDateReciveThread.start();
							}
						}else {
							LogUtils.e(TAG, "线程存在");	
						}
					}else {
						LogUtils.e(TAG, "服务器连接失败");	
					}
					
			}
		});
		if (thread.getState() == Thread.State.NEW) {
			thread.start();
		}

	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.e(TAG, "服务解绑");
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.e(TAG, "服务已关闭");
	}
}
