// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (v2 API): the list
// of colour boxes and labels beside a chart.
package com.github.mikephil.charting.components;

public class Legend {

	/**
	 * Only right of chart here, unlike MPAndroidChart's several positions.
	 */
	public static enum LegendPosition {
		RIGHT_OF_CHART
	}

	private LegendPosition position = LegendPosition.RIGHT_OF_CHART;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;

	public void setPosition(LegendPosition position) {
		this.position = position;
	}

	public LegendPosition getPosition() {
		return position;
	}

	/** Space after a colour box, in dp. */
	public void setXEntrySpace(float space) {
		xEntrySpace = space;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	/** Space between legend lines, in dp. */
	public void setYEntrySpace(float space) {
		yEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}
}
