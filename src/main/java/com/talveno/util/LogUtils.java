package com.talveno.util;

import android.util.Log;

/**
 * The app's log calls. A null tag or message is logged as "null" (android.util.Log refuses a
 * null message).
 */
public class LogUtils {

	/**
	 * Each method goes to the android.util.Log method of the same name; nothing is filtered here.
	 */
	public static void e(String tag, String msg) {
		Log.e(String.valueOf(tag), String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(String.valueOf(tag), String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(String.valueOf(tag), String.valueOf(msg));
	}
}
