/*
 * Dialog button handler that closes the dialog it belongs to.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the stored activity is never used here.
 */
final class DeleteCancelClickListener implements DialogInterface.OnClickListener {

    final VideoPlayActivity activity;

    DeleteCancelClickListener(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // cancel rather than dismiss, so a cancel listener set on the dialog also runs.
        dialog.cancel();
    }

}
