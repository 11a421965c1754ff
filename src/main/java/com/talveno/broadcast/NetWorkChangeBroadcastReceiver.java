/*
 * Recomputes network state on each connectivity broadcast and stores the result in the static
 * isNetViable flag for other code to read. It scans every network entry and counts the device
 * online if Wi-Fi is connected and an entry is CONNECTED, or if mobile data is connected.
 * Separately, when Wi-Fi is connected and FlyService.isConnect is false, it calls
 * FlyService.initSocket(), so only Wi-Fi triggers the socket setup.
 */
package com.talveno.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talveno.service.FlyService;
import com.talveno.util.LogUtils;

/**
 * 网络变化接收器，判断网络的连接和断开
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

	private Context context;
	/**
	 * Static, so it keeps the last computed value between broadcasts and starts as false; if no
	 * entries are returned, the loop leaves it unchanged.
	 */
	public static boolean isNetViable = false;
	private boolean isConect = false;
	private String TAG = "nlf_NetWork";

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		LogUtils.e(TAG, "------------> Network is ok");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			// 网络连接信息
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			// 有数据返回的网络连接信息
			NetworkInfo mobNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// wifi返回的网络连接信息
			NetworkInfo wifiNetInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// The value can flip during the scan. For example, if the entries are [mobile
			// DISCONNECTED, wifi CONNECTED] and Wi-Fi is up, the first pass writes false and the
			// second writes true and breaks.
			for (int i = 0; i < networkInfo.length; i++) {
				NetworkInfo.State state = networkInfo[i].getState();
				// WIFI网络
				if (wifiNetInfo.isConnected()
						&& NetworkInfo.State.CONNECTED == state) {
					LogUtils.e(TAG, "------------> Network is ok");
					// 网络畅通
					isNetViable = true;
					break;
				}
				// 表示流量网络
				else if (mobNetInfo != null && mobNetInfo.isConnected()) {
					LogUtils.e(TAG, "------------> Network is ok");
					isNetViable = true;
					break;
				} else {
					LogUtils.e(TAG, "------------> Network broken");
					isNetViable = false;

				}
			}
		}
		/** 判断是否连接网络 */
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (((NetworkInfo) mWifi).isConnected()) {
			LogUtils.e(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:" + mWifi.getTypeName());
			// Checking isConnect first keeps repeated connectivity broadcasts from starting a
			// second socket while one is already up.
			if (!FlyService.isConnect) {
				FlyService.initSocket();
				LogUtils.e(TAG, "mcontext");
			}
		} else {
			LogUtils.e(TAG, "------------> Network broken");
		}

	}
}
