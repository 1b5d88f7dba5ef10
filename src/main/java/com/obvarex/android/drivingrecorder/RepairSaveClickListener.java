/*
 * Confirms a repair or maintenance expense. It saves the kind, item text, labor, parts, total and
 * odometer, refreshes the list and shows a toast. It then appends the total to the share text,
 * shares it, resets the date and clears the labor, parts, remark and odometer inputs.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class RepairSaveClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	RepairSaveClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		AccountFragment.saveServiceCost(activity, activity.accountKindIndex, 
				activity.serviceItemText, activity.laborCostValue, 
				activity.partCostValue, activity.serviceTotalValue, activity.odometerValue);
		
		activity.listener.refresh();
		
		RecorderUtils.showToast(activity.hostActivity, activity.getString(R.string.save_data_ok));
		// Appended just before shareRecord, so the shared message carries the formatted total.
		activity.shareAccountText += activity.currencyFormat.format(activity.serviceTotalValue) + activity.moneyUnit1;
		
		AccountFragment.shareRecord(activity);
		activity.setCurrentDate();
		activity.laborCostInput.setText("");
		activity.partCostInput.setText("");
		activity.remarkInput.setText("");
		activity.clearOdometer();
	}

}
