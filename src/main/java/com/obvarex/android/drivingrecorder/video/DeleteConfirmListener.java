/*
 * Handles the positive button of a delete dialog: removes the current video from the media store,
 * toasts the outcome and, on success, refreshes the list and plays the same index.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.routebd.ToastHelper;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final VideoPlayActivity activity;

    DeleteConfirmListener(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Success needs a positive count from the delete; 0 or less shows the failure toast and
        // leaves the list and playback untouched.
        if (VideoPlayActivity.deleteVideoFromMedia(activity, activity.videoPath) > 0) {
            ToastHelper.showToast(activity.context, activity.getString(R.string.delete_video_ok));
            // The list is reloaded before advancing; the next video has moved into the deleted
            // one's index.
            activity.loadVideoList(VideoPlayActivity.VIDEO_DIRECTORY);
            VideoPlayActivity.playVideoAt(activity, activity.currentIndex);
        } else ToastHelper.showToast(activity.context, activity.getString(R.string.delete_video_failed));
    }

}
