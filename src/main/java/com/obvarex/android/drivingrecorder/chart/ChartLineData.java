/*
 * Plain data holder read by MAChart; a line whose values list is null is skipped.
 */
package com.obvarex.android.drivingrecorder.chart;

import java.util.List;

/**
 * One line of an MAChart: its title, its colour and its values, one per point on the X axis.
 */
public class ChartLineData {
	public String title;
	public int color;
	public List<Float> values;
}
