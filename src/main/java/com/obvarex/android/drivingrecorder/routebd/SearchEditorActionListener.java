/*
 * Editor action listener on RoutePlanningActivity's destination field that triggers
 * submitDirections.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.KeyEvent;
import android.widget.TextView;

//Keyboard action (search or enter) on the destination field submits the directions once.
final class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final RoutePlanningActivity activity;

	SearchEditorActionListener(RoutePlanningActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// A hardware enter key reports both its down and its up event; only the down one submits.
		if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
			activity.submitDirections();
		// Returning true for every action, including the ignored key-up, stops the default editor
		// handling such as moving focus.
		return true;
	}
}
