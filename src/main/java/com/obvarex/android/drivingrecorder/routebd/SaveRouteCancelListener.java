/*
 * Cancel button of SaveRouteNameActivity: finishes it with RESULT_OK and no data, unlike the
 * confirm button, which returns RESULT_FIRST_USER with extras.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.app.Activity;
import android.view.View;

final class SaveRouteCancelListener implements View.OnClickListener {
	
	final SaveRouteNameActivity activity;
	
	SaveRouteCancelListener(SaveRouteNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, null);
		activity.finish();
	}
}
