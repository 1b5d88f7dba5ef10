/*
 * Click handler for LongPressRouteListActivity that closes it and hands result code 5 back to
 * whichever activity started it for a result.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

//OnClickListener that finishes the activity with result 5.
final class ShareClickListener implements View.OnClickListener {
	final LongPressRouteListActivity activity;

	ShareClickListener(LongPressRouteListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// The caller must check for the same code 5.
		activity.setResult(5);
		activity.finish();
	}
}
