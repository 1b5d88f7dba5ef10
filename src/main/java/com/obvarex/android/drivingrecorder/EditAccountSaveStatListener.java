package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class EditAccountSaveStatListener implements DialogInterface.OnClickListener {
  EditAccountSaveStatListener(EditAccountActivity editaccountactivity) {
    activity = editaccountactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    EditAccountActivity editaccountactivity = activity;
    int j = activity.costKind;
    EditAccountActivity.saveServiceCost(editaccountactivity, activity.serviceItem, activity.laborCost, activity.partCost, activity.serviceTotal, activity.mileage);
    RecorderUtils.showToast(activity.activityContext, activity.getString(com.obvarex.android.drivingrecorder.R.string.save_data_ok));
    EditAccountActivity editaccountactivity1 = activity;
    StringBuilder stringbuilder = new StringBuilder(String.valueOf(activity.accountText));
    editaccountactivity1.accountText = stringbuilder.append(activity.amountFormat.format(activity.serviceTotal)).append(activity.currencyUnit).toString();
    EditAccountActivity.share(activity);
    activity.setResult(91);
    activity.finish();
  }
  
  final EditAccountActivity activity;
}
