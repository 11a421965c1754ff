// Stand-in for baoyz's com.baoyz.swipemenulistview.SwipeMenuListView: a ListView whose rows have
// a menu made by the menu creator. Instead of swiping a row open, a long press on the row shows
// its menu items in a plain dialog; the one picked is reported with the row's position, its menu
// and the item's index.
package com.baoyz.swipemenulistview;

import java.util.List;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public static interface OnMenuItemClickListener {

		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mMenuCreator == null) {
					return false;
				}
				showMenu(position - getHeaderViewsCount());
				return true;
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	private void showMenu(final int position) {
		final SwipeMenu menu = new SwipeMenu(getContext());
		mMenuCreator.create(menu);
		final List<SwipeMenuItem> items = menu.getMenuItems();
		if (items.isEmpty()) {
			return;
		}
		BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return items.size();
			}

			public Object getItem(int i) {
				return items.get(i);
			}

			public long getItemId(int i) {
				return i;
			}

			public View getView(int i, View convertView, ViewGroup parent) {
				SwipeMenuItem item = items.get(i);
				ImageView v = new ImageView(getContext());
				v.setImageDrawable(item.getIcon());
				v.setBackgroundDrawable(item.getBackground());
				v.setMinimumWidth(item.getWidth());
				v.setMinimumHeight(item.getWidth() / 2);
				return v;
			}
		};
		new AlertDialog.Builder(getContext()).setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mOnMenuItemClickListener != null) {
					mOnMenuItemClickListener.onMenuItemClick(position, menu, which);
				}
			}
		}).show();
	}
}
