// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of one
// platform, kept in SharedPreferences so every Platform object of that name sees it.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private SharedPreferences prefs;

	PlatformDb(Context context, String platformName) {
		prefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return prefs.getString("userId", "");
	}

	public String getUserName() {
		return prefs.getString("userName", "");
	}

	void putUser(String userId, String userName) {
		prefs.edit().putString("userId", userId).putString("userName", userName).commit();
	}

	void removeAccount() {
		prefs.edit().clear().commit();
	}

	boolean isValid() {
		return getUserId().length() > 0;
	}
}
