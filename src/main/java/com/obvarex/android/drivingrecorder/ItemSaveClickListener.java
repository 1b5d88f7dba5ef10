/*
 * Confirms a general expense by saving the selected kind and amount, refreshing the list and
 * showing a toast, then sharing and resetting the form.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class ItemSaveClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	ItemSaveClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		AccountFragment.saveGeneralCost(activity, activity.accountKindIndex, 
				activity.accountAmount);
		
		activity.listener.refresh();
		
		RecorderUtils.showToast(activity.hostActivity, activity.getString(R.string.save_data_ok));
		
		// Appended before shareRecord runs, so the shared text ends with the formatted amount
		// followed by moneyUnit1.
		activity.shareAccountText += activity.currencyFormat.format(activity.accountAmount) + activity.moneyUnit1;
		
		//清空输入框
		AccountFragment.shareRecord(activity);
		activity.setCurrentDate();
		activity.accountInput.setText("");
		activity.remarkInput.setText("");
	}

}
