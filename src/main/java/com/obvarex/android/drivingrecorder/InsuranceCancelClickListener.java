/*
 * Dialog button handler that calls cancel on its own dialog, which also fires any cancel listener
 * set on that dialog.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

/**
 * Cancel button of the insurance dialog. It closes the dialog without saving.
 */
final class InsuranceCancelClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	InsuranceCancelClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
	}

}
