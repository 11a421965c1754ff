package com.talveno.addwifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * The phone's own hotspot, which the dash cam joins. Android offers the hotspot switch only as
 * WifiManager's hidden isWifiApEnabled / setWifiApEnabled / getWifiApConfiguration, so they are
 * called by reflection; where a system lacks them or refuses the call, the hotspot counts as off
 * and starting it fails (returns false).
 */
public class WifiApAdmin {

	private WifiManager mWifiManager;

	public WifiApAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	public boolean isWifiApEnabled() {
		try {
			// Looked up on every call; when the method is missing the catch reports the hotspot as
			// off.
			Method method = mWifiManager.getClass().getMethod("isWifiApEnabled");
			return (Boolean) method.invoke(mWifiManager);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Starts the hotspot with this name and WPA password. Station Wi-Fi is switched off first, as
	 * the two can't run together. Returns whether the system accepted the request.
	 */
	public boolean startWifiAp(String ssid, String password) {
		if (mWifiManager.isWifiEnabled()) {
			// The switch-off is not awaited; the hotspot request follows at once.
			mWifiManager.setWifiEnabled(false);
		}
		WifiConfiguration config = new WifiConfiguration();
		// Unlike WifiAdmin's configurations, the hotspot's name and key are given without quotes.
		config.SSID = ssid;
		config.preSharedKey = password;
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return setWifiApEnabled(config, true);
	}

	public void closeWifiAp() {
		WifiConfiguration config = null;
		try {
			Method method = mWifiManager.getClass().getMethod("getWifiApConfiguration");
			config = (WifiConfiguration) method.invoke(mWifiManager);
		} catch (Exception e) {
			// the current configuration is only passed back; null also switches it off
		}
		setWifiApEnabled(config, false);
	}

	private boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
		try {
			// The parameter types must match the hidden method exactly, or getMethod throws and
			// the call counts as failed.
			Method method = mWifiManager.getClass().getMethod("setWifiApEnabled",
					WifiConfiguration.class, boolean.class);
			// An exception thrown inside the call, such as a missing permission, arrives wrapped
			// and also gives false.
			return (Boolean) method.invoke(mWifiManager, config, enabled);
		} catch (Exception e) {
			return false;
		}
	}
}
