/*
 * Closes the dialog it is attached to but leaves FeedbackActivity open, so the user can edit and
 * resend the feedback.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final FeedbackActivity activity;

	DismissClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
