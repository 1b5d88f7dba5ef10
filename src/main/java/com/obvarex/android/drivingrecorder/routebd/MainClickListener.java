/*
 * Click handler on MainActivity2 that calls slideInPanel with its settingScroll view.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

// A tap on the overlay behind the settings panel closes the panel.
final class MainClickListener implements View.OnClickListener {
	final MainActivity2 activity;

	MainClickListener(MainActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.slideInPanel(activity.settingScroll);
	}
}
