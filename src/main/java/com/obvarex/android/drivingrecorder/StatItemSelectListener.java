/*
 * Reacts to the statistic chosen in AccountStatFragment's spinner. Items 1 and 2 open the cost
 * table or fuel statistic, unless a pay prompt is shown instead. Item 3 offers feedback, and item
 * 0 does nothing.
 */
package com.obvarex.android.drivingrecorder;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class StatItemSelectListener implements AdapterView.OnItemSelectedListener {
  StatItemSelectListener(AccountStatFragment fragment) {
    owner = fragment;
  }

  @Override
  public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
    // If the install time was never stored the default 0 is used, so the 60-day check below passes
    // at once.
    long installTime = RecorderUtils.getPrefLong(owner.activity, "PREFS_FIRST_INSTALL_TIME", 0L);
    // 未付费且安装超过60天时提示付费支持
    if (i == 1) {
      // 5184000000 ms is 60 × 24 × 3600 × 1000, which is 60 days. For example, installing at time
      // T locks the table from T plus 5184000000 until isPaid turns true.
      if (!RecorderUtils.isPaid(owner.activity) && System.currentTimeMillis() >= installTime + 5184000000L) {
        (new AlertDialog.Builder(owner.activity)).setMessage(com.obvarex.android.drivingrecorder.R.string.pay_support).setCancelable(false).setPositiveButton(owner.getString(com.obvarex.android.drivingrecorder.R.string.confirm), new PayForResultClickListener(this)).create().show();
      } else {
        owner.startActivity(owner.statTableIntent);
      }
    } else if (i == 2) {
      // Same unpaid, 60-day rule as item 1, but confirming goes through PayFeatureClickListener
      // and the unlocked path opens the fuel statistic.
      if (!RecorderUtils.isPaid(owner.activity) && System.currentTimeMillis() >= installTime + 5184000000L) {
        (new AlertDialog.Builder(owner.activity)).setMessage(com.obvarex.android.drivingrecorder.R.string.pay_support).setCancelable(false).setPositiveButton(owner.getString(com.obvarex.android.drivingrecorder.R.string.confirm), new PayFeatureClickListener(this)).create().show();
      } else {
        owner.startActivity(owner.fuelStatIntent);
      }
    } else if (i == 3) {
      (new AlertDialog.Builder(owner.activity)).setTitle(owner.getString(com.obvarex.android.drivingrecorder.R.string.feedback)).setMessage(owner.getString(com.obvarex.android.drivingrecorder.R.string.feedback_hint)).setCancelable(false).setPositiveButton(owner.getString(com.obvarex.android.drivingrecorder.R.string.confirm), new FeedbackClickListener(this)).setNegativeButton(owner.getString(com.obvarex.android.drivingrecorder.R.string.cancel), new CancelClickListener(this)).create().show();
    }
  }

  @Override
  public final void onNothingSelected(AdapterView adapterview) {
  }

  final AccountStatFragment owner;
}
