package com.talveno.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView that shows a header above each group of items. It takes a
 * StickyGridHeadersSimpleAdapter (a group is a run of items with the same header id; its header
 * view is asked for with the position of the group's first item) or a
 * StickyGridHeadersBaseAdapter (getNumHeaders groups of getCountForHeader items; its header view
 * is asked for with the group's index). Any other ListAdapter is shown as in a plain GridView.
 *
 * The grid's adapter is then a wrapper that lays the groups out in whole rows: a header row (the
 * header in the first cell, drawn across the grid's full width, the rest of the row empty
 * cells), then the group's items from the start of the next row, the last row filled up with
 * empty cells. Empty cells take the height of the first cell of their row, so rows keep their
 * height. Headers and empty cells can't be selected; item positions given to the adapter are its
 * own. The headers scroll with the items.
 */
public class StickyGridHeadersGridView extends GridView {

	private HeaderRowsAdapter rowsAdapter;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old wrapper stops observing its adapter so it no longer rebuilds for a grid it has
		// left.
		if (rowsAdapter != null) {
			rowsAdapter.release();
			rowsAdapter = null;
		}
		if (adapter instanceof StickyGridHeadersSimpleAdapter
				|| adapter instanceof StickyGridHeadersBaseAdapter) {
			rowsAdapter = new HeaderRowsAdapter(adapter, columns());
			super.setAdapter(rowsAdapter);
		} else {
			super.setAdapter(adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// the column count is known only once the grid has been measured (auto_fit)
		if (rowsAdapter != null && rowsAdapter.setNumColumns(columns())) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private int columns() {
		int n = getNumColumns();
		// Never 0: before measuring, auto_fit leaves no real count, and rebuild divides by this.
		return n > 0 ? n : 1;
	}

	/** Frame of a header: as wide as the grid's content, whatever its cell's width. */
	private class HeaderFrame extends FrameLayout {

		HeaderFrame(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			StickyGridHeadersGridView grid = StickyGridHeadersGridView.this;
			// Measured width first, since during the grid's own measuring getWidth still holds the
			// last layout's width.
			int gridWidth = grid.getMeasuredWidth() > 0 ? grid.getMeasuredWidth() : grid.getWidth();
			int width = gridWidth - grid.getPaddingLeft() - grid.getPaddingRight();
			if (width <= 0) {
				// Falls back to the cell's width while the grid has none yet.
				width = MeasureSpec.getSize(widthMeasureSpec);
			}
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** Empty cell, as high as the first cell of its row. */
	private static class FillerView extends View {

		View rowStart;

		FillerView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// rowStart is the view last given for the start of a row; without one the filler is
			// zero high.
			int height = rowStart != null ? rowStart.getMeasuredHeight() : 0;
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private class HeaderRowsAdapter extends BaseAdapter {

		private static final int ITEM = 0;
		private static final int HEADER = 1;
		private static final int FILLER = 2;

		private final ListAdapter delegate;
		private int numColumns;
		/** Per grid position: ITEM, HEADER or FILLER, and the item position or group index. */
		private int[] kinds = new int[0];
		private int[] refs = new int[0];
		/** Position of each group's first item (for the simple adapter's header view). */
		private int[] groupFirst = new int[0];
		/** View of the first cell of the row last asked for. */
		private View rowStart;

		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				rebuild();
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				rebuild();
				notifyDataSetInvalidated();
			}
		};

		HeaderRowsAdapter(ListAdapter delegate, int numColumns) {
			this.delegate = delegate;
			this.numColumns = numColumns;
			delegate.registerDataSetObserver(observer);
			rebuild();
		}

		void release() {
			delegate.unregisterDataSetObserver(observer);
		}

		boolean setNumColumns(int n) {
			if (n == numColumns) {
				return false;
			}
			numColumns = n;
			rebuild();
			notifyDataSetChanged();
			return true;
		}

		private void rebuild() {
			ArrayList<Integer> firsts = new ArrayList<Integer>();
			ArrayList<Integer> counts = new ArrayList<Integer>();
			if (delegate instanceof StickyGridHeadersBaseAdapter) {
				StickyGridHeadersBaseAdapter base = (StickyGridHeadersBaseAdapter) delegate;
				int first = 0;
				// Groups follow each other in item order; e.g. counts 3 and 2 give first positions
				// 0 and 3.
				for (int h = 0; h < base.getNumHeaders(); h++) {
					int count = base.getCountForHeader(h);
					firsts.add(first);
					counts.add(count);
					first += count;
				}
			} else {
				StickyGridHeadersSimpleAdapter simple = (StickyGridHeadersSimpleAdapter) delegate;
				int total = simple.getCount();
				for (int p = 0; p < total; p++) {
					// A new group starts wherever the id differs from the previous item's, so
					// equal ids that are apart make two groups.
					if (p == 0 || simple.getHeaderId(p) != simple.getHeaderId(p - 1)) {
						firsts.add(p);
						counts.add(0);
					}
					counts.set(counts.size() - 1, counts.get(counts.size() - 1) + 1);
				}
			}
			ArrayList<int[]> cells = new ArrayList<int[]>();
			groupFirst = new int[firsts.size()];
			for (int g = 0; g < firsts.size(); g++) {
				groupFirst[g] = firsts.get(g);
				// The header and numColumns - 1 fillers make one whole row.
				cells.add(new int[] { HEADER, g });
				for (int c = 1; c < numColumns; c++) {
					cells.add(new int[] { FILLER, -1 });
				}
				int count = counts.get(g);
				for (int i = 0; i < count; i++) {
					cells.add(new int[] { ITEM, firsts.get(g) + i });
				}
				// Pads the last item row; e.g. 4 columns, 5 items: 5 % 4 = 1, three fillers, 12
				// cells in all with the header row. An even count, or 0, adds none.
				for (int c = count % numColumns; c > 0 && c < numColumns; c++) {
					cells.add(new int[] { FILLER, -1 });
				}
			}
			kinds = new int[cells.size()];
			refs = new int[cells.size()];
			for (int i = 0; i < cells.size(); i++) {
				kinds[i] = cells.get(i)[0];
				refs[i] = cells.get(i)[1];
			}
		}

		@Override
		public int getCount() {
			return kinds.length;
		}

		@Override
		public Object getItem(int position) {
			return kinds[position] == ITEM ? delegate.getItem(refs[position]) : null;
		}

		@Override
		public long getItemId(int position) {
			return kinds[position] == ITEM ? delegate.getItemId(refs[position]) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return kinds[position] == ITEM && delegate.isEnabled(refs[position]);
		}

		@Override
		public int getViewTypeCount() {
			// Headers and fillers get two types of their own after the delegate's, so a recycled
			// item view is never handed to them.
			return delegate.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			if (kinds[position] == HEADER) {
				return delegate.getViewTypeCount();
			}
			if (kinds[position] == FILLER) {
				return delegate.getViewTypeCount() + 1;
			}
			return delegate.getItemViewType(refs[position]);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (kinds[position] == ITEM) {
				view = delegate.getView(refs[position], convertView, parent);
			} else if (kinds[position] == HEADER) {
				HeaderFrame frame = convertView instanceof HeaderFrame ? (HeaderFrame) convertView
						: new HeaderFrame(parent.getContext());
				// A recycled frame's child goes back to the adapter for reuse.
				View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
				int group = refs[position];
				View header = delegate instanceof StickyGridHeadersBaseAdapter
						? ((StickyGridHeadersBaseAdapter) delegate).getHeaderView(group, old, frame)
						: ((StickyGridHeadersSimpleAdapter) delegate).getHeaderView(groupFirst[group], old, frame);
				// A reused child stays in place; only a new view replaces it.
				if (header != old) {
					frame.removeAllViews();
					frame.addView(header);
				}
				view = frame;
			} else {
				FillerView filler = convertView instanceof FillerView ? (FillerView) convertView
						: new FillerView(parent.getContext());
				filler.rowStart = rowStart;
				// The recycled filler may have measured against another row's first cell.
				filler.requestLayout();
				view = filler;
			}
			// Set after the view is made, so fillers later in the same row take its height.
			if (position % numColumns == 0) {
				rowStart = view;
			}
			return view;
		}
	}
}
