/*
 * Turns raw touches on one video row into either a delete request or playback, highlighting the
 * row while the finger is down.
 */
package com.obvarex.android.drivingrecorder.video;

import android.view.MotionEvent;
import android.view.View;

import com.obvarex.android.drivingrecorder.R;

/**
 * On a child row, a swipe of more than 30 px asks to delete that video, and a tap
 * plays it.
 */
final class ChildTouchListener implements View.OnTouchListener {
    final VideoListAdapter adapter;
    private final int groupPosition;
    private final int childPosition;
    /**
     * X of the last ACTION_DOWN; it is compared with upX on ACTION_UP to tell a swipe from a tap.
     */
    float downX;
    float upX;

    ChildTouchListener(VideoListAdapter adapter, int groupPosition, int childPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        downX = 0;
        upX = 0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundColor(this.adapter.activity.resources.getColor(R.color.video_list_click_color));
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // set back background color no matter it is outside of this view
            v.setBackgroundColor(this.adapter.activity.resources.getColor(R.color.mainBackgroundColor));
            upX = event.getX();
            // Only horizontal travel counts, in raw pixels. Down at 100 and up at 135 gives 35, a
            // swipe that asks to delete; up at 120 gives 20 and plays the video.
            if (Math.abs(downX - upX) > 30) {
                VideoListActivity.confirmDeleteVideo(this.adapter.activity, groupPosition, childPosition);
                adapter.activity.updateStorageInfo();
            } else {
                VideoListActivity.playVideo(this.adapter.activity, groupPosition, childPosition);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // Nothing
        } else {
            // Any other action, such as ACTION_CANCEL, also clears the highlight so the row is not
            // left colored.
            v.setBackgroundColor(this.adapter.activity.resources.getColor(R.color.mainBackgroundColor));
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this listener, which the swipe check needs.
        return true;
    }
}
