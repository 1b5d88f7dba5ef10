/*
 * Closes FeedbackActivity when the confirm button of the successful-feedback dialog is pressed.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	FinishClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		activity.finish();
	}
}
