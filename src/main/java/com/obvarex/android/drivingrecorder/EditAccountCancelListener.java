/*
 * Another EditAccountActivity dialog button whose sole effect is cancelling its dialog. The
 * activity reference goes unused.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class EditAccountCancelListener implements DialogInterface.OnClickListener {
  EditAccountCancelListener(EditAccountActivity editaccountactivity) {
    activity = editaccountactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    dialoginterface.cancel();
  }
  
  final EditAccountActivity activity;
}
