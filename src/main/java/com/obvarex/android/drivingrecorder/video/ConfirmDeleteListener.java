/*
 * Positive-button handler for the group delete prompt. It passes the group position captured when
 * the row was bound to VideoListActivity.deleteGroupVideos, then refreshes the storage figures.
 */
package com.obvarex.android.drivingrecorder.video;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final GroupTouchListener parent;
    private final int groupPosition;

    ConfirmDeleteListener(GroupTouchListener parent, int groupPosition) {
        this.parent = parent;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        VideoListActivity.deleteGroupVideos(parent.adapter.activity, groupPosition);
        parent.adapter.activity.updateStorageInfo();
    }
}
