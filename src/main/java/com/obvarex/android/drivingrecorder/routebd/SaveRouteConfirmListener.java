/*
 * Confirm button of SaveRouteNameActivity: returns the trimmed, sanitized route name and the share
 * checkbox state as extras with result code RESULT_FIRST_USER, then finishes the activity.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class SaveRouteConfirmListener implements View.OnClickListener {
	
	final SaveRouteNameActivity activity;
	
	SaveRouteConfirmListener(SaveRouteNameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName", RecorderUtils.sanitizeText(activity.routeNameEdit.getText().toString().trim()));
		intent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_shareChecked", activity.shareCheckBox.isChecked());
		// RESULT_FIRST_USER rather than RESULT_OK separates a confirmed save from the cancel
		// button's result.
		activity.setResult(Activity.RESULT_FIRST_USER, intent);
		activity.finish();
	}
}
