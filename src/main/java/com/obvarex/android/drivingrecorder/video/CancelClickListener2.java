package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog; the stored activity is never used here.
 */
final class CancelClickListener2 implements DialogInterface.OnClickListener {

    final VideoPlayActivity activity;

    CancelClickListener2(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
