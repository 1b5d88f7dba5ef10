/*
 * Records the chosen fuel type in EditAccountActivity.petrolIndex, which the save listener uses to
 * index petrolItems. Losing the selection falls back to index 0.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.AdapterView;

final class EditAccountSpinnerListener implements AdapterView.OnItemSelectedListener {
  EditAccountSpinnerListener(EditAccountActivity editaccountactivity) {
    activity = editaccountactivity;
  }

  @Override
  public final void onItemSelected(AdapterView adapterview, View view, int i, long l) {
    activity.petrolIndex = i;
  }

  @Override
  public final void onNothingSelected(AdapterView adapterview) {
    activity.petrolIndex = 0;
  }
  
  final EditAccountActivity activity;
}
