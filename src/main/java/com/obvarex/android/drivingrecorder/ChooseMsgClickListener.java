/*
 * Handles the option dialog for one help message in ChooseMsg, identified by its list position.
 * Choice 0 clears the input and selection, then deletes that message. It reloads all messages and
 * hands column 1 to the adapter. Every choice then dismisses the dialog.
 */
package com.obvarex.android.drivingrecorder;

import android.content.DialogInterface;

final class ChooseMsgClickListener implements DialogInterface.OnClickListener {
  ChooseMsgClickListener(ChooseMsg choosemsg, int i) {
    msg = choosemsg;
    position = i;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    switch (i) {
      case 0:
        msg.messageInput.setText("");
        ChooseMsg.clearSelection(msg);
        msg.database.deleteHelpMessage(msg.messageAdapter.getItemText(position));
        msg.messages = msg.database.queryHelpMessages();
        msg.messageAdapter.setItems(msg.messages[1]);
        msg.messageAdapter.notifyDataSetChanged();
        break;
    }
    dialoginterface.dismiss();
  }
  
  final ChooseMsg msg;
  private final int position;
}
