/*
 * Positive dialog button for a plain amount: it saves entryAmount, confirms with a toast, appends
 * the formatted amount and currency unit to the share text, shares, and closes the activity with
 * result 91.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class EditAccountSaveAmountListener implements DialogInterface.OnClickListener {
  EditAccountSaveAmountListener(EditAccountActivity editaccountactivity) {
    activity = editaccountactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    EditAccountActivity.saveSimpleCost(activity, activity.entryAmount);
    RecorderUtils.showToast(activity.activityContext, activity.getString(R.string.save_data_ok));
    activity.accountText += activity.amountFormat.format(activity.entryAmount) + activity.currencyUnit;
    EditAccountActivity.share(activity);
    // Set before finish so the caller receives it; the service save listener returns the same
    // code.
    activity.setResult(91);
    activity.finish();
  }
  
  final EditAccountActivity activity;
}
