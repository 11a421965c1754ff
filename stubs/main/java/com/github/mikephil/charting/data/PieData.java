// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (v2 API): the x labels
// of a pie and its one data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData {
	private List<String> xVals;
	private PieDataSet dataSet;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}
}
