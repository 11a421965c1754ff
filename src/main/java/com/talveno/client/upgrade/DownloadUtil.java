package com.talveno.client.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.talveno.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's update check. The list update_apk.txt sits in the same folder that
 * DownloadapkService downloads the apk from, beside the firmware list update_ver.txt (whose every
 * line DateReciveThread takes for a firmware version); a line ending in ".apk" names the app's
 * package, and the version is the number just before ".apk" (after the last '_' or '-', an
 * optional 'v'): "name_12.apk" is versionCode 12, "name_v1.2.3.apk" is versionName 1.2.3.
 */
public class DownloadUtil {

	private static final String TAG = "DownloadUtil";
	private static final String UPDATE_FOLDER = "http://www.vendor.example/Customer/a110_app/";

	/**
	 * Returns the name of the newest listed apk when it is newer than the installed app, else
	 * null (also when the list can't be read).
	 */
	public static String checkNewVersion_http(Context context) {
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			LogUtils.e(TAG, "package info: " + e);
			return null;
		}
		String text = readList(UPDATE_FOLDER + "update_apk.txt");
		if (text == null) {
			return null;
		}
		String newest = null;
		// Splits on both LF and CRLF, so a list saved either way reads the same.
		for (String line : text.split("\r?\n")) {
			String name = line.trim();
			// Case is ignored ("x_3.APK" counts); all other lines, blank ones included, are
			// skipped.
			if (!name.toLowerCase().endsWith(".apk")) {
				continue;
			}
			String version = versionOf(name);
			if (version == null) {
				continue;
			}
			// A dotted version is compared with versionName, a plain number with versionCode:
			// "a_13.apk" is newer than code 12. A plain number too long for a long throws here.
			boolean newer = version.contains(".")
					? compareNames(version, info.versionName) > 0
					: Long.parseLong(version) > info.versionCode;
			// The highest newer entry wins whatever the list order, and on a tie the first one
			// listed stays. A plain number is also ranked by compareNames, so "a_13.apk" beats
			// "a_v1.2.apk".
			if (newer && (newest == null || compareNames(version, versionOf(newest)) > 0)) {
				newest = name;
			}
		}
		LogUtils.e(TAG, "installed " + info.versionName + "/" + info.versionCode + ", update: " + newest);
		return newest;
	}

	private static String readList(String address) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			// 5 s to connect and 5 s for each read, so an unreachable server ends in null instead
			// of hanging.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.e(TAG, address + ": HTTP " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The list is decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e(TAG, address + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** "name_v1.2.apk" gives "1.2", "name-12.apk" gives "12"; null when there is no number. */
	private static String versionOf(String apkName) {
		// Drops the four characters of ".apk"; the caller has already checked that suffix.
		String base = apkName.substring(0, apkName.length() - 4);
		// With neither separator, cut is -1 and the whole base is taken: "12.apk" gives "12".
		int cut = Math.max(base.lastIndexOf('_'), base.lastIndexOf('-'));
		String version = base.substring(cut + 1);
		if (version.startsWith("v") || version.startsWith("V")) {
			version = version.substring(1);
		}
		// Anything else, such as "name_beta.apk", gives null.
		return version.matches("\\d+(\\.\\d+)*") ? version : null;
	}

	/** Compares dotted numbers part by part: 1.10 is above 1.9; a missing part counts as 0. */
	private static int compareNames(String a, String b) {
		String[] pa = a.split("\\.");
		// A null installed versionName counts as 0, so e.g. 1.2 is newer.
		String[] pb = (b == null ? "0" : b).split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long x = i < pa.length ? parse(pa[i]) : 0;
			long y = i < pb.length ? parse(pb[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private static long parse(String part) {
		try {
			// Keeps the leading digits only: "3rc1" gives 3. A part with no leading digit, or one
			// too long for a long, gives 0.
			return Long.parseLong(part.replaceAll("\\D.*", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
