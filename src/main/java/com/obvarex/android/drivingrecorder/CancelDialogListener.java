/*
 * Dialog button handler whose only action is cancelling its own dialog; the edit activity it holds
 * is not touched here.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	final EditAccountActivity activity;
	
	CancelDialogListener(EditAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
    }
}
