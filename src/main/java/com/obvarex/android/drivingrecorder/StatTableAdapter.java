/*
 * Binds rows of maps to the stat_table_portrait_row layout through SimpleAdapter, then reveals as
 * many column cells as the data has. The column count is fixed at construction from the first
 * row's map size minus one. getView makes tv1..tvN and v1..vN visible for N equal to that count,
 * up to the ten ids available. Cells beyond N keep the visibility they have in the layout or the
 * recycled view.
 */
package com.obvarex.android.drivingrecorder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

final class StatTableAdapter extends SimpleAdapter {

	/**
	 * Stays 0 when data is null, so no cells are revealed.
	 */
	private int columnCount = 0;
	final StatTableActivity activity;

	StatTableAdapter(final StatTableActivity activity, Context context,
			List<? extends Map<String, ?>> data, String[] from, int[] to) {
		super(context, data, R.layout.stat_table_portrait_row, from, to);
		this.activity = activity;
		if (data != null) {
			// Example: a first row with 4 entries gives 3 columns. An empty list throws here when
			// get(0) is called.
			columnCount = ((Map) data.get(0)).size() - 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// SimpleAdapter binds the from/to values and reuses convertView when one is given.
		View ret = super.getView(position, convertView, parent);
		// The checks are cumulative, so a count of 3 passes only the first three blocks.
		if (columnCount > 0) {
			TextView tv = (TextView) ret.findViewById(R.id.tv1);
			View v = (View) ret.findViewById(R.id.v1);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 2) {
			TextView tv = (TextView) ret.findViewById(R.id.tv2);
			View v = (View) ret.findViewById(R.id.v2);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 3) {
			TextView tv = (TextView) ret.findViewById(R.id.tv3);
			View v = (View) ret.findViewById(R.id.v3);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 4) {
			TextView tv = (TextView) ret.findViewById(R.id.tv4);
			View v = (View) ret.findViewById(R.id.v4);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 5) {
			TextView tv = (TextView) ret.findViewById(R.id.tv5);
			View v = (View) ret.findViewById(R.id.v5);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 6) {
			TextView tv = (TextView) ret.findViewById(R.id.tv6);
			View v = (View) ret.findViewById(R.id.v6);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 7) {
			TextView tv = (TextView) ret.findViewById(R.id.tv7);
			View v = (View) ret.findViewById(R.id.v7);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 8) {
			TextView tv = (TextView) ret.findViewById(R.id.tv8);
			View v = (View) ret.findViewById(R.id.v8);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		if (columnCount >= 9) {
			TextView tv = (TextView) ret.findViewById(R.id.tv9);
			View v = (View) ret.findViewById(R.id.v9);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}

		// With more than 10 columns, only the first 10 are shown.
		if (columnCount >= 10) {
			TextView tv = (TextView) ret.findViewById(R.id.tv10);
			View v = (View) ret.findViewById(R.id.v10);
			tv.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		return ret;
	}
}
