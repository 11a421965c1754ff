/*
 * Shows each ScanResult as one TextView row built in code and highlights the row whose position
 * equals index. The list and index are set from outside, so the view changes only when the list is
 * redrawn.
 */
package com.talveno.addwifi;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of WifiActivity's network list: the network name and its signal level (0..4); the row at
 * index (the one picked) is highlighted.
 */
public class WifiListAdapter extends BaseAdapter {

	/**
	 * -1 matches no position, so no row is highlighted; after changing it the caller must call
	 * notifyDataSetChanged to redraw.
	 */
	public int index = -1;
	private Context context;
	private List<ScanResult> list;

	public WifiListAdapter(Context context, List<ScanResult> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Only swaps the reference; the rows stay as they are until notifyDataSetChanged is called.
	 */
	public void setDatas(List<ScanResult> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row;
		// A recycled row keeps the padding and text style set below, so only its text and
		// background are set again.
		if (convertView instanceof TextView) {
			row = (TextView) convertView;
		} else {
			row = new TextView(context);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
					context.getResources().getDisplayMetrics());
			row.setPadding(pad, pad, pad, pad);
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setTextColor(Color.BLACK);
		}
		ScanResult result = list.get(position);
		row.setText(result.SSID + "  (" + WifiManager.calculateSignalLevel(result.level, 5) + "/4)");
		// Set on every call, because a recycled row would otherwise keep an earlier row's
		// highlight.
		row.setBackgroundColor(position == index ? 0xffcce8ff : Color.TRANSPARENT);
		return row;
	}
}
