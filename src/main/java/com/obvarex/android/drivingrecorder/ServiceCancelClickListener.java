/*
 * Cancels the dialog on click and saves nothing, so the service entry fields keep their values.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class ServiceCancelClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	ServiceCancelClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		arg0.cancel();
	}

}
