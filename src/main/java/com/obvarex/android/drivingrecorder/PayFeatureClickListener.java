package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Confirm button of the pay prompt for the fuel statistic. It starts AlipayActivity from the
 * fragment with request 99, so AccountStatFragment.onActivityResult receives the outcome.
 */
final class PayFeatureClickListener implements DialogInterface.OnClickListener {
  PayFeatureClickListener(StatItemSelectListener listener) {
    owner = listener;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    Intent intent = new Intent(owner.owner.activity, AlipayActivity.class);
    owner.owner.startActivityForResult(intent, 99);
  }
  
  final StatItemSelectListener owner;
}
