/*
 * Confirms deletion of one video by removing its MediaStore entry by path. It then drops the
 * video's row, and its group once that group is empty, from the list data and redraws.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.routebd.ToastHelper;

import java.util.List;
import java.util.Map;

final class DeleteVideoListener implements DialogInterface.OnClickListener {
    final VideoListActivity activity;
    private final String path;
    private final int groupIndex;
    private final int childIndex;

    DeleteVideoListener(VideoListActivity activity, String path, int groupIndex, int childIndex) {
        this.activity = activity;
        this.path = path;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A count above zero means at least one MediaStore row matched path; on zero the lists
        // stay untouched and only the failure toast shows.
        if (activity.deleteVideoFromMedia(path) > 0) {
            ToastHelper.show(activity.context, activity.getString(R.string.delete_video_ok));
            ((List<Map<String, Object>>) activity.children.get(groupIndex)).remove(childIndex);

            // Removing the group's entry from both children and groups keeps the two lists
            // index-aligned; with an int argument, remove works by position, not by value.
            if (((List<Map<String, Object>>) activity.children.get(groupIndex)).size() == 0)
            // delete the group
            {
                activity.children.remove(groupIndex);
                activity.groups.remove(groupIndex);
            }

            activity.adapter.notifyDataSetChanged();
        } else
            ToastHelper.show(activity.context, activity.getString(R.string.delete_video_failed));
    }
}
