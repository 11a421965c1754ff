package com.talveno.addwifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone Wi-Fi (station) operations over WifiManager: switch on/off, scan, current network, saved
 * networks, and joining a network with a password.
 */
public class WifiAdmin {

	public WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// Application context, so a long-lived WifiAdmin keeps no activity alive.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
	}

	/**
	 * Switches Wi-Fi on when it is off. Returns true when Wi-Fi is on or being switched on.
	 */
	public boolean openWifi() {
		if (mWifiManager.isWifiEnabled()) {
			return true;
		}
		// setWifiEnabled only starts the switch; true does not mean Wi-Fi is already on.
		return mWifiManager.setWifiEnabled(true);
	}

	public void closeWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
		}
	}

	public boolean isopenWifi() {
		return mWifiManager.isWifiEnabled();
	}

	/** One of WifiManager.WIFI_STATE_*. */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void startScan() {
		mWifiManager.startScan();
	}

	/** Results of the last scan; empty when there are none. */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		// A null result becomes an empty list, so callers never get null.
		if (results == null) {
			return new ArrayList<ScanResult>();
		}
		return results;
	}

	/**
	 * Name of the network the phone is on, without the quotes that WifiInfo puts around it;
	 * null when it is on none.
	 */
	public String getSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		// A name in quotes is stripped: "\"Cam\"" gives "Cam".
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		// Among unquoted names, UNKNOWN_SSID and "0x" count as no network; any other is returned
		// as it is.
		if (ssid.equals(WifiManager.UNKNOWN_SSID) || ssid.equals("0x")) {
			return null;
		}
		return ssid;
	}

	/** The saved configuration of the named network, or null. */
	public WifiConfiguration isExsits(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs == null || ssid == null) {
			return null;
		}
		for (WifiConfiguration config : configs) {
			// Saved SSIDs are stored in quotes (as createConfig writes them), so the plain name is
			// quoted before comparing.
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	/**
	 * Joins the named network: Wi-Fi is switched on, an earlier configuration of the same name is
	 * replaced, the new one is added and enabled (the others are disabled). Returns whether the
	 * network was added and enabled; the connection itself follows later (the system broadcasts
	 * it).
	 */
	public boolean connect(String ssid, String password, WifiConnect.WifiCipherType type) {
		// The result is ignored; the network is added even while Wi-Fi is still switching on.
		openWifi();
		WifiConfiguration old = isExsits(ssid);
		if (old != null) {
			// Removing the old entry first keeps one saved configuration per name, so isExsits
			// finds the new one next time.
			mWifiManager.removeNetwork(old.networkId);
		}
		// A negative id means the system refused the configuration; nothing is enabled then.
		int netId = mWifiManager.addNetwork(createConfig(ssid, password, type));
		if (netId < 0) {
			return false;
		}
		boolean enabled = mWifiManager.enableNetwork(netId, true);
		// The reconnect result is not checked; only enableNetwork decides what is returned.
		mWifiManager.reconnect();
		return enabled;
	}

	private WifiConfiguration createConfig(String ssid, String password,
			WifiConnect.WifiCipherType type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == WifiConnect.WifiCipherType.WIFICIPHER_NOPASS) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == WifiConnect.WifiCipherType.WIFICIPHER_WEP) {
			// A hex key goes in unquoted, a text key in quotes: "abcdef" becomes "\"abcdef\"". A
			// null password throws in isHexWepKey.
			config.wepKeys[0] = isHexWepKey(password) ? password : "\"" + password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			// Both OPEN and SHARED are allowed, so either kind of WEP authentication is accepted.
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else {
			// Every type other than NOPASS and WEP, WPA included, gets a quoted passphrase; a null
			// password becomes the text "null" in quotes.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/** A WEP key of 10, 26 or 58 hex digits is given as is; any other is a text key. */
	private static boolean isHexWepKey(String key) {
		int len = key.length();
		// Any other length, such as a 5- or 13-character key, is taken as text.
		if (len != 10 && len != 26 && len != 58) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			// One character that is not a hex digit makes the whole key a text key.
			if (Character.digit(key.charAt(i), 16) < 0) {
				return false;
			}
		}
		return true;
	}
}
