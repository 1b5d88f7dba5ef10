/*
 * Negative-button handler for the group delete prompt: it cancels the dialog, so no videos are
 * deleted.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

final class CancelDeleteListener implements DialogInterface.OnClickListener {
    final GroupTouchListener parent;

    CancelDeleteListener(GroupTouchListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
