/*
 * Click handler that consumes the click and does nothing; setting it still makes the view
 * clickable.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.View;

//No operation
final class NoOpClickListener implements View.OnClickListener {
	final MainActivity2 activity;

	NoOpClickListener(MainActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View arg0) {
		//Do nothing
	}
}
