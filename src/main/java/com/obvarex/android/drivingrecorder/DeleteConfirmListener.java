/*
 * On confirmation, deletes the current account entry, toasts success or failure, and closes the
 * edit activity with result code 92.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final EditAccountActivity activity;
	
	DeleteConfirmListener(EditAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A positive count from deleteCost counts as success; zero or less shows the failure
		// message.
		int updated = activity.accountStore.deleteCost(activity.accountId);
		String msg = "";
		if (updated > 0) {
			msg = activity.resources.getString(R.string.delete_ok);
		} else {
			msg = activity.resources.getString(R.string.delete_failed);
		}
		RecorderUtils.showToast(activity.activityContext, msg);
		
		// The result code is set whatever the delete outcome was.
		activity.setResult(92);
		
		activity.finish();
    }
}
