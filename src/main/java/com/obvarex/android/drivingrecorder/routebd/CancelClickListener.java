/*
 * Click handler that ends SaveRouteNameActivity with result code -2 rather than a saved name.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

//Discard on the save-route screen: result -2 tells the caller to delete the recorded route.
final class CancelClickListener implements View.OnClickListener {
	final SaveRouteNameActivity activity;

	CancelClickListener(SaveRouteNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.setResult(-2);
		// finish follows setResult, so the code reaches the caller.
		activity.finish();
	}
}
