/*
 * Dismisses the dialog for any button press; the which argument is not consulted.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final RoadAssistanceActivity activity;
	
	DismissDialogListener(final RoadAssistanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}

}
