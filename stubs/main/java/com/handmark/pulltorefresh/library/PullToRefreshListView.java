// Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshListView:
// a ListView in a pull-to-refresh wrapper. The start and end indicators are the list's header
// and footer (so the first item is at position 1), and the last-item listener is told when the
// list comes to rest with its last item in view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private AbsListView.OnScrollListener mScrollListener;
	private OnLastItemVisibleListener mLastItemListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView list = getRefreshableView();
		FrameLayout header = new FrameLayout(context);
		header.addView(getStartLayout());
		list.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(context);
		footer.addView(getEndLayout());
		list.addFooterView(footer, null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mLastItemListener != null) {
					mLastItemListener.onLastItemVisible();
				}
				if (mScrollListener != null) {
					mScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (mScrollListener != null) {
					mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The wrapper applies the layout's attributes (id, visibility, background), so the list takes none.
		ListView list = new ListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		View first = list.getChildAt(0);
		return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		View last = list.getChildAt(list.getChildCount() - 1);
		// The footer is empty until pulled, so the list is at its end once the last row is in view.
		return last == null || (list.getLastVisiblePosition() >= list.getCount() - 2
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mLastItemListener = listener;
	}
}
