/*
 * Positive button of the insurance dialog on AccountFragment. It saves the insurance fields,
 * refreshes the fragment's listener, confirms with a toast, and adds the charge to the share text
 * before sharing. It then resets the date and clears the charge and remark inputs for the next
 * entry.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

/**
 * Save button for insurance records. It saves through saveInsuranceCost.
 */
final class InsuranceSaveClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	InsuranceSaveClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		// Every value comes from fields the fragment already holds; nothing is read from the
		// dialog itself.
		AccountFragment.saveInsuranceCost(activity, activity.accountKindIndex, 
				activity.insuranceCompanyText, activity.insurancePhoneText, 
				activity.insuranceNoText, activity.insuranceChargeValue);
		
		activity.listener.refresh();
		
		RecorderUtils.showToast(activity.hostActivity, activity.getString(R.string.save_data_ok));
		// Appends the charge to the existing share text before the inputs are reset.
		activity.shareAccountText += activity.currencyFormat.format(activity.insuranceChargeValue) + activity.moneyUnit1;
		
		AccountFragment.shareRecord(activity);
		// The date is reset and both inputs are emptied only after sharing, leaving the dialog
		// ready for another record.
		activity.setCurrentDate();
		activity.insuranceChargeInput.setText("");
		activity.remarkInput.setText("");
	}

}
