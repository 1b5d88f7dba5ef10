package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.routebd.ToastHelper;

/**
 * Runs when deletion is confirmed. A deleteVideo result above zero counts as success; anything
 * else only shows the failure toast.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final VideoPlayActivity activity;

    DeleteConfirmListener(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (activity.deleteVideo(activity.videoPath) > 0) {
            ToastHelper.showToast(activity.context, activity.getString(R.string.delete_video_ok));
            // The list is reloaded before advancing, so the incremented index refers to the
            // refreshed list.
            activity.loadVideoList(VideoPlayActivity.VIDEO_DIRECTORY);
            VideoPlayActivity activity0 = activity;
            int currentIndex = activity.currentIndex + 1;
            activity.currentIndex = currentIndex;
            activity0.playVideo(currentIndex);
        } else ToastHelper.showToast(activity.context, activity.getString(R.string.delete_video_failed));
    }

}
