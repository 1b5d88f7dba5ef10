/*
 * Broadcast receiver that stores the latest location sample time and coordinate array on the
 * account activity.
 */
package com.obvarex.android.drivingrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class LatLngDisplayReceiver extends BroadcastReceiver {
	
	final AccountActivity2 activity;
	
	LatLngDisplayReceiver(AccountActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context aContext, Intent aIntent) {
		// Only this action is handled; other intents are ignored and leave the stored values as
		// they were.
		if ("com.example.android.drivingrecorder.latlngDisplay".equals(aIntent.getAction())) {
			Log.i("DrivingRecorder","recv broadcast to display latlng.");

			// A missing time extra yields 0, and a missing array extra leaves samples null.
			activity.sampleTime = aIntent.getLongExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationTime",0L);
			
			activity.samples = aIntent.getFloatArrayExtra("com.obvarex.android.drivingrecorder.intentExtraName_latlng");
		}
	}
}
