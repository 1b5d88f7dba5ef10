/*
 * Feeds an ExpandableListView with date groups and their videos from two parallel lists. groups
 * holds maps with "groupDate", and children holds, at the same index, a list of HashMaps with
 * "videoTime", "videoDuration" and "thumbnail". Rows are inflated once and reused through a holder
 * kept in the view's tag. Every bind attaches fresh touch listeners carrying the row's current
 * positions, which route swipes to delete prompts and taps to playback or group toggling.
 */
package com.obvarex.android.drivingrecorder.video;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class VideoListAdapter extends BaseExpandableListAdapter {
    final VideoListActivity activity;
    private LayoutInflater inflater;
    private List groups;
    private List children;

    public VideoListAdapter(VideoListActivity activity, LayoutInflater inflater, List groupList, List childList) {
        super();
        this.activity = activity;
        this.inflater = inflater;
        this.groups = groupList;
        this.children = childList;
    }

    /**
     * Swaps the backing lists without notifying; callers must call notifyDataSetChanged afterwards
     * for the list to redraw.
     */
    public final void setData(List groupList, List childList) {
        this.groups = groupList;
        this.children = childList;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return this.children != null && this.children.get(groupPosition) != null ? ((List<Map<String, Object>>) this.children
                .get(groupPosition)).get(childPosition) : null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they shift whenever rows are removed.
        return childPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // A recycled row already carries its ChildViewHolder as its tag, so findViewById runs only
        // for freshly inflated rows.
        if (convertView != null) {
            holder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(R.layout.video_list_child, null);
            holder = new ChildViewHolder(activity);
            holder.videoTimeView = (TextView) convertView.findViewById(R.id.tvVideoTime);
            holder.durationView = (TextView) convertView.findViewById(R.id.tvVideoDuration);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.ivThumbnail);
            convertView.setTag(holder);
        }

        // The cast requires each child entry to be a HashMap; a missing "thumbnail" yields null,
        // which clears the image until a ThumbnailLoader stores one.
        HashMap<String, Object> map = (HashMap<String, Object>) this.getChild(groupPosition, childPosition);

        holder.videoTimeView.setText((String) map.get("videoTime"));
        holder.durationView.setText((String) map.get("videoDuration"));
        holder.thumbnailView.setImageBitmap((Bitmap) map.get("thumbnail"));

        // A new listener on each bind, because a recycled view may now stand for a different group
        // and child.
        convertView.setOnTouchListener(new ChildTouchListener(this, groupPosition, childPosition));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final int getChildrenCount(int groupPosition) {
        // A missing children list or group entry counts as zero rows.
        return this.children != null && this.children.get(groupPosition) != null ? ((List<Map<String, Object>>) this.children
                .get(groupPosition)).size() : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object getGroup(int groupPosition) {
        // The group object handed to the list is its date string, not the map.
        return this.groups != null && this.groups.get(groupPosition) != null ? (String) ((Map<String, Object>) this.groups
                .get(groupPosition)).get("groupDate") : null;
    }

    @Override
    public final int getGroupCount() {
        return this.groups == null ? 0 : groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupDate = (String) ((Map<String, Object>) this.groups.get(groupPosition)).get("groupDate");
        // The parent is cast to ExpandableListView, so this adapter must be attached to one; the
        // group listener uses it to expand and collapse.
        final ExpandableListView listView = (ExpandableListView) parent;
        final GroupViewHolder holder;
        if (convertView != null) {
            holder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = this.inflater.inflate(R.layout.video_list_group, null);
            holder = new GroupViewHolder(activity);
            holder.dateView = (TextView) convertView.findViewById(R.id.tvGroupDate);
            convertView.setTag(holder);
        }

        holder.dateView.setText((String) this.getGroup(groupPosition));

        // groupDate here and the text from getGroup are the same value; the listener shows it in
        // the delete prompt.
        convertView.setOnTouchListener(new GroupTouchListener(this, groupDate, listView, groupPosition));

        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // The ids are positions, which change when setData adds or removes a group.
        return false;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
