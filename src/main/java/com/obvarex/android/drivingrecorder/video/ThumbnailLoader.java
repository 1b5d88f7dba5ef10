/*
 * Builds one video's micro thumbnail, stores it under "thumbnail" in that child's map, and posts
 * message 11 so UiHandler refreshes the adapter.
 */
package com.obvarex.android.drivingrecorder.video;

import android.media.ThumbnailUtils;
import android.os.Message;
import android.provider.MediaStore;

import java.util.List;
import java.util.Map;

final class ThumbnailLoader implements Runnable {
    final VideoListActivity activity;
    private final String path;
    /**
     * List of per-group child lists; groupIndex then childIndex select the map that receives the
     * bitmap.
     */
    private final List childList;
    private final int groupIndex;
    private final int childIndex;

    ThumbnailLoader(VideoListActivity activity, String path, List childList, int groupIndex, int childIndex) {
        this.activity = activity;
        this.path = path;
        this.childList = childList;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void run() {
        ((Map<String, Object>) ((List<Map<String, Object>>) childList.get(groupIndex)).get(childIndex)).put(
                "thumbnail",
                VideoListActivity.mergePlayIcon(activity, ThumbnailUtils.createVideoThumbnail(path,
                        MediaStore.Images.Thumbnails.MICRO_KIND)));

        // The int[] carries the group and child positions. UiHandler answers message 11 with
        // notifyDataSetChanged on its own looper's thread.
        Message msg = activity.uiHandler.obtainMessage(11, new int[] { groupIndex,
                        childIndex });
        activity.uiHandler.sendMessage(msg);
    }
}
