/*
 * Dialog button handler that only dismisses the dialog it was clicked in, whichever button fired,
 * leaving the activity running.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

final class DismissOnClickListener implements android.content.DialogInterface.OnClickListener {
	final VideoListActivity activity;

	DismissOnClickListener(final VideoListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	} 
}
