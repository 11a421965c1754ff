// Stand-in for handmark PullToRefresh's loading layout: a line of text at the start or the end
// of the list, hidden until the list is pulled.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

class LoadingLayout extends TextView implements ILoadingLayout {
	private CharSequence pullLabel;
	private CharSequence releaseLabel;
	private CharSequence refreshingLabel;

	LoadingLayout(Context context, CharSequence pullLabel) {
		super(context);
		this.pullLabel = pullLabel;
		this.releaseLabel = "放开刷新...";
		this.refreshingLabel = "正在加载...";
		setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		setVisibility(GONE);
	}

	public void setPullLabel(CharSequence pullLabel) {
		this.pullLabel = pullLabel;
	}

	public void setReleaseLabel(CharSequence releaseLabel) {
		this.releaseLabel = releaseLabel;
	}

	public void setRefreshingLabel(CharSequence refreshingLabel) {
		this.refreshingLabel = refreshingLabel;
	}

	void pulled(boolean farEnough) {
		setText(farEnough ? releaseLabel : pullLabel);
		setVisibility(VISIBLE);
	}

	void refreshing() {
		setText(refreshingLabel);
		setVisibility(VISIBLE);
	}

	void reset() {
		setVisibility(GONE);
	}
}
