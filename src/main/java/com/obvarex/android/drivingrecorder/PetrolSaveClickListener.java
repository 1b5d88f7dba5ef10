/*
 * Confirms a fuel purchase. It saves kind, quantity, unit price, total and odometer, stores the
 * kind and unit price in preferences and refreshes the list. It then builds the share text, shares
 * it and clears the total, remark and odometer inputs.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class PetrolSaveClickListener implements
	DialogInterface.OnClickListener {

	final AccountFragment activity;
	
	PetrolSaveClickListener(AccountFragment context) {
		activity = context;
	}
	
	public final void onClick(DialogInterface arg0, int arg1) {
		AccountFragment.savePetrolCost(activity, activity.petrolKindIndex, 
				activity.petrolQuantity, activity.petrolUnitPrice, activity.totalPriceValue, activity.odometerValue);
		
		RecorderUtils.setPrefInt(activity.hostActivity, "PetrolChoosedItem", activity.petrolKindIndex);
		RecorderUtils.setPrefFloat(activity.hostActivity, "PetrolUnitPrice", activity.petrolUnitPrice);
		
		activity.listener.refresh();
		
		RecorderUtils.showToast(activity.hostActivity, activity.getString(R.string.save_data_ok));
		
		// Assigned rather than appended, so the share text starts afresh; petrolKindIndex must be
		// a valid index into petrolItemNames.
		activity.shareAccountText = activity.petrolItemNames[activity.petrolKindIndex] + activity.colonText
				+ activity.currencyFormat.format(activity.petrolUnitPrice) + activity.moneyUnit2;
		
		if(activity.shareAccountCheckBox.isChecked())
		{
			// Only the first element of the fuel economy result is used, rounded to one decimal
			// place.
			float[] result = activity.hostActivity.recordDb.computeFuelEconomy(activity.localeName);
			
			activity.shareAccountText += activity.commaText + activity.brandName + activity.carYear
					+ activity.petrolConsumptionText + RecorderUtils.formatDecimal(result[0],1) + activity.petrolConsumptionUnit;
		}

		//清空输入框
		AccountFragment.shareRecord(activity);
		activity.setCurrentDate();
		activity.totalPriceInput.setText("");
		activity.remarkInput.setText("");
		activity.clearOdometer();
	}

}
