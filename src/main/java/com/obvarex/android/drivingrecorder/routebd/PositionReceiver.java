/*
 * Applies each new position fix to the main map screen. The fix is not carried in the broadcast.
 * Instead the receiver reads the latest time, coordinates, speed, accuracy, bearing, route
 * distance and top speed from preferences into MainActivity2 fields, each defaulting to zero when
 * unset. It then updates the time and speed labels, extends the drawn route and moves the location
 * marker. Depending on the fix count, it also recenters the map.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.map.MyLocationData;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

//Positioned broadcast receiver.
final class PositionReceiver extends BroadcastReceiver {
	final MainActivity2 activity;

	PositionReceiver(MainActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.obvarex.android.drivingrecorder.positionDisplay".equals(intent.getAction())) {
			// Counts received fixes. While the count is at most 2, the camera moves with zoom 17;
			// after that it follows the position only when alwaysCenter is set.
			activity.hasLocation += 1;
			activity.currentPositionTime = RecorderUtils.getPrefLong(context, "CURRENT_POSITION_TIME", 0L);
			activity.currentLatitude = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_LATITUDE", 0F);
			activity.currentLongitude = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_LONGITUDE", 0F);
			activity.lastSpeed = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_SPEED", 0F);
			float accuracy = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_ACCURACY", 0F);
			float bearing = RecorderUtils.getPrefFloat(context, "CURRENT_POSITION_BEARING", 0F);
			activity.routeDistance = RecorderUtils.getPrefFloat(context, "ROUTE_DISTANCE", 0F);
			activity.maxSpeed = RecorderUtils.getPrefFloat(context, "MAX_SPEED", 0F);
			Log.d("DrivingRecorder", "Main location1:" + RecorderUtils.formatSmartTime(activity.currentPositionTime, 19, false, "") + ","
					+ activity.hasLocation);
			activity.gpsTimeText.setText(RecorderUtils.formatSmartTime(activity.currentPositionTime, 19, true, activity.yesterdayLabel));
			activity.gpsSpeedText.setText(activity.formatSpeed(activity.lastSpeed));
			// Points are added only while a route is running (begin time set) and not paused
			// (pauseFromTime zero).
			if (activity.routeBeginTime > 0 && activity.pauseFromTime == 0) {
				activity.routePainter.addPoint(activity.currentLatitude, activity.currentLongitude);
			}

			MyLocationData locData = new MyLocationData.Builder().accuracy(accuracy)
					.direction(bearing)
					.latitude(activity.currentLatitude)
					.longitude(activity.currentLongitude).build();
			activity.baiduMap.setMyLocationData(locData);
			if (activity.hasLocation <= 2) {
				activity.moveToCurrentPosition(17F);
			} else if (activity.alwaysCenter) {
				activity.moveToCurrentPosition(-1);
			}
		}
	}
}
