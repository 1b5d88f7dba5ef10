/*
 * Returns false for every child click in the help list, so the click is not consumed and the
 * list's default handling still runs.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;
import android.widget.ExpandableListView;

final class HelpChildClickListener implements ExpandableListView.OnChildClickListener {
	final HelpActivity activity;

	HelpChildClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
}
