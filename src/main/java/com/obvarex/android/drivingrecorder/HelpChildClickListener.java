/*
 * Child-click handler for the help list that takes no action.
 */
package com.obvarex.android.drivingrecorder;

import android.view.View;
import android.widget.ExpandableListView;

final class HelpChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final HelpActivity activity;
	
	HelpChildClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		// Returning false leaves the click unconsumed, so the list's default child-click handling
		// still runs.
		return false;
	}

}
