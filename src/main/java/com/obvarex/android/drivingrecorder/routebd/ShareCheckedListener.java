/*
 * Logs each change of the box to the debug log under the DrivingRecorder tag and stores nothing,
 * so code that needs the box's state must read isChecked itself.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.util.Log;
import android.widget.CompoundButton;

//The share box of the save-route screen: its state is read when Save is pressed.
final class ShareCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SaveRouteNameActivity activity;

	ShareCheckedListener(SaveRouteNameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.d("DrivingRecorder", "SaveRouteName: share " + isChecked);
	}
}
