/*
 * Holds a date header row's TextView, kept as the row's tag for reuse.
 */
package com.obvarex.android.drivingrecorder.video;

import android.widget.TextView;

final class GroupViewHolder {
    final VideoListActivity activity;
    TextView dateView;

    GroupViewHolder(VideoListActivity activity) {
        this.activity = activity;
    }

}
