// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener: how a platform reports
// the end of a share or a sign-in.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	public void onComplete(Platform platform, int action, HashMap<String, Object> res);

	public void onError(Platform platform, int action, Throwable t);

	public void onCancel(Platform platform, int action);
}
