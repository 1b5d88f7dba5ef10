/*
 * Builds the context menu of the saved address list with a single delete entry.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.ContextMenu;
import android.view.View;

import com.obvarex.android.drivingrecorder.R;

//Context menu of the saved address list: item id 0 deletes the long-pressed address.
final class RouteContextMenuListener implements View.OnCreateContextMenuListener {
	final RoutePlanningActivity activity;

	RouteContextMenuListener(RoutePlanningActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Group, id and order are all 0 and the label comes from the delete string resource, so
		// any added entry needs its own id.
		menu.add(0, 0, 0, R.string.delete);
	}
}
