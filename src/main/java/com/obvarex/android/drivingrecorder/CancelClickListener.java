/*
 * Negative button of the feedback dialog that StatItemSelectListener builds. It only cancels the
 * dialog and starts nothing.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
  CancelClickListener(StatItemSelectListener listener) {
    owner = listener;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    dialoginterface.cancel();
  }
  
  final StatItemSelectListener owner;
}
