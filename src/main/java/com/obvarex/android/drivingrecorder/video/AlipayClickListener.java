/*
 * Dialog button handler that starts AlipayActivity from the video list for a result; the result
 * returns to the list activity tagged with request code 99.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvarex.android.drivingrecorder.AlipayActivity;

final class AlipayClickListener implements DialogInterface.OnClickListener {
    final VideoListActivity activity;

    AlipayClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Open the Alipay screen.
        activity.startActivityForResult(new Intent(activity.context, AlipayActivity.class), 99);
    }
}
