// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: the one-key share page. With a
// platform set it shares straight to it; without one it lists the platforms (and any customer
// logo) in a plain dialog and shares to the one picked. The callback gets the platform's result.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private static final String[] PLATFORMS = { "Wechat", "WechatMoments", "QQ", "SinaWeibo", "TencentWeibo" };
	private static final String[] PLATFORM_LABELS = { "微信好友", "微信朋友圈", "QQ", "新浪微博", "腾讯微博" };

	private Platform.ShareParams params = new Platform.ShareParams();
	private String platform;
	private PlatformActionListener callback;
	private ArrayList<String> logoLabels = new ArrayList<String>();
	private ArrayList<View.OnClickListener> logoListeners = new ArrayList<View.OnClickListener>();

	/**
	 * Does nothing here; the real OnekeyShare then signs in by web page, not the platform's app.
	 */
	public void disableSSOWhenAuthorize() {
	}

	/** Silent or not, the share goes out without an editing page. */
	public void setSilent(boolean silent) {
	}

	/**
	 * The theme is ignored here, while the real OnekeyShare draws its page in the chosen theme.
	 */
	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		params.set("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.set("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.set("text", text);
	}

	public void setUrl(String url) {
		params.set("url", url);
	}

	public void setImagePath(String imagePath) {
		params.set("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.set("imageUrl", imageUrl);
	}

	public void setFilePath(String filePath) {
		params.set("filePath", filePath);
	}

	public void setComment(String comment) {
		params.set("comment", comment);
	}

	public void setSite(String site) {
		params.set("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.set("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.set("venueName", venueName);
	}

	public void setVenueDescription(String venueDescription) {
		params.set("venueDescription", venueDescription);
	}

	/** Adds an entry of the caller's own to the platform list; the logo is not drawn. */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		logoLabels.add(label);
		logoListeners.add(listener);
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		String[] items = new String[PLATFORMS.length + logoLabels.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = i < PLATFORMS.length ? PLATFORM_LABELS[i] : logoLabels.get(i - PLATFORMS.length);
		}
		new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which < PLATFORMS.length) {
					share(context, PLATFORMS[which]);
				} else {
					logoListeners.get(which - PLATFORMS.length).onClick(((AlertDialog) dialog).getListView());
				}
			}
		}).show();
	}

	private void share(Context context, String name) {
		Platform p = ShareSDK.getPlatform(context, name);
		p.setPlatformActionListener(callback);
		p.share(params);
	}
}
