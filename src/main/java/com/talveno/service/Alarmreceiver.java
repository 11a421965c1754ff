/*
 * A broadcast receiver that only logs: it logs every intent's action, and logs again when the
 * action equals the alarm constant. It keeps the received context so that isServiceRunning can
 * later ask the ActivityManager for running services.
 */
package com.talveno.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.talveno.util.LogUtils;

import java.util.List;

public class Alarmreceiver extends yourReceiver{
	public static final String alarm = "arui.alarm.action";
	private Context context2;

	@Override
	public void onReceive(Context context, Intent intent) {
		// isServiceRunning depends on this field, so it works only after onReceive has run at
		// least once.
		context2=context;
		LogUtils.e("arui.alarm.action",intent.getAction()+".Alarmreceiver........11111.............");
		if(intent.getAction().equals(alarm)){
			LogUtils.e("arui.alarm.action","Alarmreceiver"+"服务开"+"jjklkll"+"机启动!");
		}
	}
	private boolean isServiceRunning(String serviceClassName){
		final ActivityManager activityManager = (ActivityManager) context2.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 50 running services are returned, so a matching service beyond that limit is not
		// found.
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(50);
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(serviceClassName) == true) {
				return true;
			}
		}
		return false;
	}
}
