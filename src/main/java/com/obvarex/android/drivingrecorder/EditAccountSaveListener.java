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
    RecorderUtils.showToast(activity.activityContext, activity.getString(com.obvarex.android.drivingrecorder.R.string.save_data_ok));
    EditAccountActivity editaccountactivity = activity;
    StringBuilder stringbuilder = (new StringBuilder(String.valueOf(activity.petrolItems[activity.petrolIndex]))).append(activity.colonSeparator);
    editaccountactivity.accountText = stringbuilder.append(activity.amountFormat.format(activity.unitPrice)).append(activity.currencyUnitAlt).toString();
    if (activity.shareAccountCheck.isChecked()) {
      float consumption[] = activity.accountStore.computeFuelEconomy(activity.localeName);
      EditAccountActivity editaccountactivity1 = activity;
      String s4 = activity.accountText;
      editaccountactivity1.accountText = (new StringBuilder(String.valueOf(s4))).append(activity.commaSeparator).append(activity.carBrand).append(activity.carYear).append(activity.petrolConsumptionLabel).append(RecorderUtils.formatDecimal(consumption[0], 1)).append(activity.petrolConsumptionUnit).toString();
    }
    EditAccountActivity.share(activity);
    activity.setResult(91);
    activity.finish();
  }
  
  final EditAccountActivity activity;
}
