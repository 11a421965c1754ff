// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieDataSet (v2 API): the slice
// values of a pie with their colours and spacing.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

public class PieDataSet {
	private List<Entry> yVals;
	private String label;
	private List<Integer> colors = new ArrayList<Integer>();
	private float sliceSpace;
	private float valueTextSize = 17f;
	private float selectionShift = 18f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	/** Gap between slices, in degrees. */
	public void setSliceSpace(float degrees) {
		// Stored unclamped, unlike MPAndroidChart, which holds the gap to 0..45 degrees.
		sliceSpace = degrees;
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	/** Size of the value texts, in dp. */
	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	/** Room kept around the pie, in pixels. */
	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public float getSelectionShift() {
		return selectionShift;
	}
}
