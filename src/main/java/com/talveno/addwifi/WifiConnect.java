package com.talveno.addwifi;

/**
 * Holds the security kinds that WifiAdmin.connect knows how to configure.
 */
public class WifiConnect {

	/**
	 * createConfig treats every value other than WEP and NOPASS as WPA-PSK.
	 */
	public enum WifiCipherType {
		WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS
	}
}
