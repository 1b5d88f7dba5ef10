/*
 * Saves the insurance details held on the edit activity, confirms with a toast, appends the
 * formatted charge and currency unit to the account text, shares, then closes with result code 91.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class SaveClickListener implements DialogInterface.OnClickListener {
	
	final EditAccountActivity activity;
	
	SaveClickListener(EditAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EditAccountActivity.saveInsuranceCost(activity,activity.insuranceCompany,
				activity.insurancePhone,activity.insuranceNo,activity.insuranceCharge);
	  	RecorderUtils.showToast(activity.activityContext, activity.getString(R.string.save_data_ok));

	  	// The charge is appended before share(activity) runs, and the activity finishes only after
	  	// sharing.
	  	activity.accountText+=activity.amountFormat.format(activity.insuranceCharge)+activity.currencyUnit;

	  	EditAccountActivity.share(activity);

	  	activity.setResult(91);
		activity.finish();
    }
}
