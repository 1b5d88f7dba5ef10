/*
 * Confirm button of EditAccountActivity's save dialog. It saves the fuel entry from the activity's
 * fields, builds a share text, shares it, then closes the activity with result 91.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class EditAccountSaveListener implements DialogInterface.OnClickListener {
  EditAccountSaveListener(EditAccountActivity editaccountactivity) {
    activity = editaccountactivity;
  }
  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    EditAccountActivity.saveFuelCost(activity, activity.petrolIndex, activity.quantity, activity.unitPrice, activity.totalCost, activity.mileage);
    RecorderUtils.showToast(activity.activityContext, activity.getString(R.string.save_data_ok));
    // The share text starts as fuel name from petrolItems at petrolIndex, a colon, the formatted
    // unit price and the currency unit. This replaces any earlier accountText.
    activity.accountText = activity.petrolItems[activity.petrolIndex] + activity.colonSeparator + activity.amountFormat.format(activity.unitPrice) + activity.currencyUnitAlt;
    if (activity.shareAccountCheck.isChecked()) {
      float consumption[] = activity.accountStore.computeFuelEconomy(activity.localeName);
      activity.accountText += activity.commaSeparator + activity.carBrand + activity.carYear + activity.petrolConsumptionLabel + RecorderUtils.formatDecimal(consumption[0], 1) + activity.petrolConsumptionUnit;
    }
    // Sharing happens whether or not the box is checked. The checkbox only decides whether car and
    // recent consumption are appended.
    EditAccountActivity.share(activity);
    activity.setResult(91);
    activity.finish();
  }
  
  final EditAccountActivity activity;
}
