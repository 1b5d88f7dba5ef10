/*
 * Copies location fixes into RoadAssistanceActivity's fields from two broadcast actions.
 * latlngDisplay carries the time and a float array in intent extras, while positionDisplay reads
 * the stored current position from preferences. In both cases, if the activity is not paused and
 * the fix time is positive, the GPS hint shows the success text, clock time and accuracy, and the
 * send button is enabled. This receiver never disables the button.
 */
package com.obvarex.android.drivingrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;

final class LocationReceiver extends BroadcastReceiver {

	final RoadAssistanceActivity activity;
	
	LocationReceiver(final RoadAssistanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		if ("com.obvarex.android.drivingrecorder.latlngDisplay".equals(intent.getAction())) {
			activity.fixTime = intent.getLongExtra("com.obvarex.android.drivingrecorder.intentExtraName_locationTime",
					0L);
			// Latitude, longitude and accuracy are read from indexes 0, 1 and 2; a missing extra
			// or a shorter array throws here.
			float[] latitude_longitude = intent
					.getFloatArrayExtra("com.obvarex.android.drivingrecorder.intentExtraName_latlng");
			activity.latitude = latitude_longitude[0];
			activity.longitude = latitude_longitude[1];
			// Accuracy is truncated to an int, so 12.7 becomes 12.
			activity.accuracy = Float
					.valueOf(latitude_longitude[2]).intValue();
			// While paused, the fields are still updated; only the views are left untouched.
			if (!activity.paused) {
				if (activity.fixTime > 0L) {
					// Example: accuracy 15 appends "    +-15" followed by miText, while a negative
					// accuracy appends nothing.
					activity.gpsHintView
							.setText(activity.locationSuccessText
									+ "  "
									+ RecorderUtils
											.formatClockTime(activity.fixTime)
									+ ((activity.accuracy >= 0) ? ("    +-"
											+ activity.accuracy + activity.miText)
											: ""));
					activity.sendButton.setEnabled(true);
				}
			}
		} else if ("com.obvarex.android.drivingrecorder.positionDisplay".equals(intent.getAction())) {

			// If no time is stored, it defaults to 0 and the display block below is skipped;
			// latitude and longitude default to 90 and 180.
			activity.fixTime = RecorderUtils.getPrefLong(context,
					"CURRENT_POSITION_TIME", 0L);
			activity.latitude = RecorderUtils.getPrefFloat(context,
					"CURRENT_POSITION_LATITUDE", 90f);
			activity.longitude = RecorderUtils.getPrefFloat(context,
					"CURRENT_POSITION_LONGITUDE", 180f);
			activity.accuracy = (int) RecorderUtils.getPrefFloat(
					context, "CURRENT_POSITION_ACCURACY", 0f);

			if (!activity.paused) {
				if (activity.fixTime > 0L) {
					activity.gpsHintView
							.setText(activity.locationSuccessText
									+ "  "
									+ RecorderUtils
											.formatClockTime(activity.fixTime)
									+ ((activity.accuracy >= 0) ? ("    +-"
											+ activity.accuracy + activity.miText)
											: ""));
					activity.sendButton.setEnabled(true);
				}
			}

		}
	}
}
