/*
 * Save button for a service record: it passes the item, labor, part, total and mileage held on the
 * activity to saveServiceCost, then runs the same toast, share text, share and finish-with-91
 * steps as the plain amount listener.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class EditAccountSaveServiceListener implements DialogInterface.OnClickListener {
  EditAccountSaveServiceListener(EditAccountActivity editaccountactivity) {
    activity = editaccountactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    EditAccountActivity.saveServiceCost(activity, activity.serviceItem, activity.laborCost, activity.partCost, activity.serviceTotal, activity.mileage);
    RecorderUtils.showToast(activity.activityContext, activity.getString(R.string.save_data_ok));
    // Only the total, not labor or part, goes into the share text, formatted with the activity's
    // amount format.
    activity.accountText += activity.amountFormat.format(activity.serviceTotal) + activity.currencyUnit;
    EditAccountActivity.share(activity);
    activity.setResult(91);
    activity.finish();
  }
  
  final EditAccountActivity activity;
}
