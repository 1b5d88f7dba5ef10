/*
 * Click handler for LongPressRouteListActivity that sets result code 6 and closes it, so the
 * activity that started it for a result receives 6.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

//OnClickListener that finishes the activity with result 6.
final class SpeedChartClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;
	
	SpeedChartClickListener(LongPressRouteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The caller must check for the same code 6.
		activity.setResult(6);
		activity.finish();
	}
}
