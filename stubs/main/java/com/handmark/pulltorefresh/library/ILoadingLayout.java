// Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.ILoadingLayout: the
// texts that a pull-to-refresh indicator shows.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);
}
