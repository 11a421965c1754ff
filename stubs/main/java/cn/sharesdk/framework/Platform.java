// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: one share / sign-in platform. There is
// no remote platform here: a share completes at once, and signing in takes the user id from the
// system property "sharesdk.userid.<platform name>" (nickname from "sharesdk.username.<name>",
// else the user id). Results reach the listener on the main looper.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private Context context;
	private String name;
	private PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		this.db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.isValid();
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** There is no platform client to sign in through here, so both ways sign in alike. */
	public void SSOSetting(boolean disabled) {
	}

	/** Signs in first when no account is kept, then hands back the user's data. */
	public void showUser(String account) {
		if (!isValid()) {
			String userId = System.getProperty("sharesdk.userid." + name);
			if (userId == null || userId.length() == 0) {
				report(ACTION_USER_INFOR, null,
						new Throwable("no " + name + " account (sharesdk.userid." + name + ")"));
				return;
			}
			db.putUser(userId, System.getProperty("sharesdk.username." + name, userId));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", db.getUserId());
		res.put("nickname", db.getUserName());
		report(ACTION_USER_INFOR, res, null);
	}

	public void share(ShareParams params) {
		report(ACTION_SHARE, new HashMap<String, Object>(params.toMap()), null);
	}

	private void report(final int action, final HashMap<String, Object> res, final Throwable t) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (t != null) {
					l.onError(Platform.this, action, t);
				} else {
					l.onComplete(Platform.this, action, res);
				}
			}
		});
	}

	@Override
	public String toString() {
		return name;
	}

	public static class ShareParams {
		private HashMap<String, Object> params = new HashMap<String, Object>();

		public void set(String key, Object value) {
			if (value != null) {
				params.put(key, value);
			}
		}

		public HashMap<String, Object> toMap() {
			return params;
		}

		public void setImagePath(String imagePath) {
			set("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			set("shareType", shareType);
		}
	}
}
