/*
 * Carries out work for MainActivity2 on this handler's thread, choosing the work by the message
 * code.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

//Main activity handler.
final class MainHandler extends Handler {
	final MainActivity2 activity;

	MainHandler(MainActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message arg0) {
		switch (arg0.what) {
		case 12: {
			activity.clearMapText.setBackgroundResource(0);
			activity.clearMapText.setTextColor(activity.settingTextColor);
			break;
		}
		case 11: {
			MainActivity2.updateRouteStats(activity);
			break;
		}
		// Message 58 comes from UploadTask after a route rename and needs no action here.
		case 58: {
			break;
		}		
		// Message 57 carries the route id and the server reply from a route save.
		case 57: {
			MainActivity2.handleUploadResult(activity, arg0);
			break;
		}
		default: {
			Log.v("DrivingRecorder", "Unhandled message: " + arg0.what);
			break;
		}
		}
	}
}
