/*
 * Decrements the activity's currentIndex before calling playVideoAt, so the field already holds
 * the new index; no range check happens here.
 */
package com.obvarex.android.drivingrecorder.video;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {

    final VideoPlayActivity activity;

    PreviousClickListener(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(View v) {
        activity.currentIndex = activity.currentIndex - 1;
        VideoPlayActivity.playVideoAt(activity, activity.currentIndex);
    }

}
