/*
 * Receives messages on the looper of the thread that created it; message 11 redraws the video
 * list, and any other code is only logged.
 */
package com.obvarex.android.drivingrecorder.video;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class UiHandler extends Handler {
    final VideoListActivity activity;

    UiHandler(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 11:
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                Log.v("DrivingRecorder", "Unhandled message: " + msg.what);
        }
    }
}
