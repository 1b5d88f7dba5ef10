/*
 * Cancels the dialog whose button was clicked and leaves every entered value as it is.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class DialogCancelClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	DialogCancelClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
	}

}
