/*
 * Handles touches on a date header row, highlighted while pressed. A horizontal swipe over 30
 * pixels asks whether to delete that date's videos, and a tap expands or collapses the group.
 */
package com.obvarex.android.drivingrecorder.video;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.obvarex.android.drivingrecorder.R;

final class GroupTouchListener implements View.OnTouchListener {
    final VideoListAdapter adapter;
    /**
     * Shown as the delete prompt's message; taken from the group's "groupDate" when the row was
     * bound.
     */
    private final String date;
    private final ExpandableListView listView;
    private final int groupPosition;
    float downX;
    float upX;

    GroupTouchListener(VideoListAdapter adapter, String date, ExpandableListView listView, int groupPosition) {
        this.adapter = adapter;
        this.date = date;
        this.listView = listView;
        this.groupPosition = groupPosition;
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
            // Example: down at 200 and up at 160 travel 40 pixels and open the prompt; vertical
            // movement is never measured.
            if (Math.abs(downX - upX) > 30) {
                // With setCancelable(false), back or an outside touch won't close the prompt; only
                // Delete or Cancel does.
                new AlertDialog.Builder(this.adapter.activity.context)
                        .setTitle(this.adapter.activity.deleteAllVideoPrompt)
                        .setMessage(date)

                        .setCancelable(false)
                        .setPositiveButton(this.adapter.activity.getString(R.string.delete), new ConfirmDeleteListener(this, groupPosition))
                        .setNegativeButton(this.adapter.activity.getString(R.string.cancel), new CancelDeleteListener(this)).create().show();
            } else {
                // Since this listener consumes the touch, expansion is toggled here directly from
                // the list's current state.
                if (listView.isGroupExpanded(groupPosition))
                    listView.collapseGroup(groupPosition);
                else
                    listView.expandGroup(groupPosition);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // Nothing
        } else {
            v.setBackgroundColor(this.adapter.activity.resources.getColor(R.color.mainBackgroundColor));
        }
        return true;
    }
}
