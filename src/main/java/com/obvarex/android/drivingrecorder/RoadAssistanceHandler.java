/*
 * Runs on the looper this handler was created on. Message code 6 calls
 * RoadAssistanceActivity.refreshLocationStatus for the held activity; any other code is only
 * logged at verbose level.
 */
package com.obvarex.android.drivingrecorder;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class RoadAssistanceHandler extends Handler {

	final RoadAssistanceActivity activity;

	RoadAssistanceHandler(final RoadAssistanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 6:
			RoadAssistanceActivity.refreshLocationStatus(activity);
			break;
		default:
			Log.v("DrivingRecorder", "Unhandled message: " + msg.what);
			break;
		}

	}

}
