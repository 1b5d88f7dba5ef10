/*
 * Positive button of the feedback dialog. It opens FeedbackActivity2, reaching the stat fragment
 * and its host activity through the select listener's owner.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;
import android.content.Intent;

final class FeedbackClickListener implements DialogInterface.OnClickListener {
  FeedbackClickListener(StatItemSelectListener listener) {
    owner = listener;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    Intent intent = new Intent(owner.owner.activity, FeedbackActivity2.class);
    owner.owner.startActivity(intent);
  }
  
  final StatItemSelectListener owner;
}
