package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

/**
 * Save button for insurance records. Despite its name, it saves through saveInsuranceRecord.
 */
final class AccountSaveClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	AccountSaveClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		AccountFragment.saveInsuranceRecord(activity, activity.accountKindIndex, 
				activity.insuranceCompanyText, activity.insurancePhoneText, 
				activity.insuranceNoText, activity.insuranceChargeValue);
		
		activity.listener.onAccountSaved();
		
		RecorderUtils.showToast(activity.hostActivity, activity.getString(R.string.save_data_ok));
		// Appends the charge to the existing share text before the inputs are reset.
		activity.shareAccountText = new StringBuilder(String.valueOf(activity.shareAccountText)).append(
				activity.currencyFormat.format(activity.insuranceChargeValue)).append(activity.moneyUnit1).toString();
		
		AccountFragment.resetInputs(activity);
		activity.setCurrentDate();
		activity.insuranceChargeInput.setText("");
		activity.remarkInput.setText("");
	}

}
