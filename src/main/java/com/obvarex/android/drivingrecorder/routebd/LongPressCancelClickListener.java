/*
 * Click handler for the cancel control of LongPressRouteListActivity, returning a cancelled result
 * and closing the screen.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

//OnClickListener that finishes the activity with result 0.
final class LongPressCancelClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;
	
	LongPressCancelClickListener(LongPressRouteListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// 0 equals Activity.RESULT_CANCELED, so the caller sees a cancel.
		activity.setResult(0);
		// finish runs after setResult, so this result is the one delivered.
		activity.finish();
	}
}
