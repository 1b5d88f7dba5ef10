/*
 * Handles the local positionDisplay broadcast by copying the last saved position from preferences
 * into SendLocationActivity's fields. While the activity is resumed and a position exists, it
 * shows the position's time and accuracy and enables the send button.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class PositionDisplayReceiver extends BroadcastReceiver {
	
	final SendLocationActivity activity;
	
	PositionDisplayReceiver(SendLocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent){
		if ("com.obvarex.android.drivingrecorder.positionDisplay".equals(intent.getAction())) {
			Log.d("DrivingRecorder", "recv broadcast to display gpsTime.");
			activity.positionTime = RecorderUtils.getPrefLong(context, "CURRENT_POSITION_TIME", 0L);
			// Missing values fall back to 90 and 180 for latitude and longitude and 0 for the
			// time; a zero time leaves the hint and the button unchanged.
			activity.latitude = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_LATITUDE", 90.0F);
			activity.longitude = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_LONGITUDE", 180.0F);
			// The float accuracy is truncated, so 12.8 becomes 12; a negative value drops the +-
			// suffix below.
			activity.accuracy = (int)RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_ACCURACY", 0.0F);
			if(!activity.paused && activity.positionTime>0){
				activity.gpsHintView.setText(activity.locationSuccessText+"  "+RecorderUtils.formatSmartTime(activity.positionTime, 19, true, "")
						+ (activity.accuracy<0 ? "" : "    +-"+activity.accuracy+activity.accuracyUnit));
				activity.sendButton.setEnabled(true);
			}
		}
	}
}
