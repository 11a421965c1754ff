// Stand-in for handmark PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase: a
// wrapper around a scrolling view. Dragging the view past its start (or end) by a set distance
// and letting go starts a refresh, which the refresh listener is told about; onRefreshComplete
// ends it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		PULL_FROM_START, PULL_UP_TO_REFRESH, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {

		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {

		public void onLastItemVisible();
	}

	private T mRefreshableView;
	private LoadingLayout mStartLayout;
	private LoadingLayout mEndLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mRefreshListener;
	private float mDownY;
	// 1 while pulled from the start, -1 from the end, 0 otherwise.
	private int mPulling;
	private boolean mRefreshing;
	private int mTouchSlop;
	private int mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The release distance is a fixed 60 dp in this stub, whereas the library compares the
		// pull with the size of its loading layout.
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mStartLayout = new LoadingLayout(context, "下拉刷新...");
		mEndLayout = new LoadingLayout(context, "上拉刷新...");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	LoadingLayout getStartLayout() {
		return mStartLayout;
	}

	LoadingLayout getEndLayout() {
		return mEndLayout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart) mStartLayout.setPullLabel(label);
				if (includeEnd) mEndLayout.setPullLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mStartLayout.setReleaseLabel(label);
				if (includeEnd) mEndLayout.setReleaseLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mStartLayout.setRefreshingLabel(label);
				if (includeEnd) mEndLayout.setRefreshingLabel(label);
			}
		};
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mStartLayout.reset();
		mEndLayout.reset();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mMode != Mode.PULL_UP_TO_REFRESH && isReadyForPullStart()) {
				mPulling = 1;
			} else if (dy < -mTouchSlop && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
				mPulling = -1;
			}
			return mPulling != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == 0) {
			return false;
		}
		LoadingLayout layout = mPulling > 0 ? mStartLayout : mEndLayout;
		boolean farEnough = Math.abs(ev.getY() - mDownY) >= mPullDistance;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Only the label changes while pulling in this stub; the library also moves the
			// content and its loading layout with the finger.
			layout.pulled(farEnough);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (farEnough && ev.getAction() == MotionEvent.ACTION_UP) {
				mRefreshing = true;
				layout.refreshing();
				if (mRefreshListener != null) {
					if (mPulling > 0) {
						mRefreshListener.onPullDownToRefresh(this);
					} else {
						mRefreshListener.onPullUpToRefresh(this);
					}
				}
			} else {
				layout.reset();
			}
			mPulling = 0;
			break;
		}
		return true;
	}
}
