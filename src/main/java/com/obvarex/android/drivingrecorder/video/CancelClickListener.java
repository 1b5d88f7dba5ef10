/*
 * Dialog button handler that only cancels the dialog it is attached to. Cancelling dismisses the
 * dialog and fires any cancel listener set on it.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final VideoListActivity activity;

    CancelClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
