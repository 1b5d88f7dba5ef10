/*
 * Caches one child row's time, duration and thumbnail views, stored as the row's tag so recycled
 * rows skip findViewById.
 */
package com.obvarex.android.drivingrecorder.video;

import android.widget.ImageView;
import android.widget.TextView;

final class ChildViewHolder {
    final VideoListActivity activity;
    TextView videoTimeView;
    TextView durationView;
    ImageView thumbnailView;

    ChildViewHolder(VideoListActivity activity) {
        this.activity = activity;
    }
}
