/*
 * Dialog button handler that simply cancels the dialog it belongs to, leaving the held edit
 * activity untouched.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class CancelConfirmListener implements DialogInterface.OnClickListener {
	
	final EditAccountActivity activity;

	CancelConfirmListener(EditAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
    }
}
