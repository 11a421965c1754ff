// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	/**
	 * Does nothing here, unlike ShareSDK, whose initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		}
		return new Platform(context, name);
	}
}
