/*
 * Drives the once-a-second playback overlay for VideoPlayActivity through message 7. While the
 * video plays, each tick updates the time, elapsed time and speed labels and moves a bearing arrow
 * on the route map to the recorded position for the current moment. On the first playing tick it
 * also reads the duration, loads the positions recorded during the clip and draws the route. Every
 * tick, playing or not, posts the next message 7 so polling never stops by itself. Other message
 * codes are only logged.
 */
package com.obvarex.android.drivingrecorder.video;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.RouteOverlay;

import java.util.Map;

final class PlaybackHandler extends Handler {

    final VideoPlayActivity activity;

    PlaybackHandler(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 7: {
                // Ticks while paused skip every update; the next one still lands on a full second
                // since start, e.g. 2300 ms after playStartTime gives 1000 - 300 = 700 ms.
                if (activity.videoView.isPlaying()) {
                    // playbackOffset 0 marks that the duration is not loaded yet, so this block
                    // runs once per clip.
                    if (activity.playbackOffset == 0) {
                        activity.playbackOffset = activity.videoView.getDuration();
                        activity.title = RecorderUtils.formatDuration(activity.playbackOffset);
                        // Position lookups cover the clip from videoDateTaken to its end plus 2000
                        // ms of slack.
                        activity.positions = activity.recorderHelper.getPositionMaps(activity.videoDateTaken, activity.videoDateTaken + activity.playbackOffset + 2000L);
                        activity.drawRoute();
                    }
                    activity.lastSeekPosition = activity.videoView.getCurrentPosition();
                    // Turns the playback position into wall-clock time, e.g. videoDateTaken +
                    // 12,345 ms, to match recorded positions.
                    activity.lastTimestamp = activity.videoDateTaken + activity.lastSeekPosition;
                    // Adds half a second before formatting, as with the elapsed time on the next
                    // line.
                    activity.videoTimeView.setText(RecorderUtils.formatTimestamp(activity.lastTimestamp + 500L, 19));
                    activity.elapsedTimeView.setText(RecorderUtils.formatDuration(500 + activity.lastSeekPosition) + " / " + activity.title);
                    Map<String, Float> position = VideoPlayActivity.findPosition(activity, activity.lastTimestamp);
                    // With no recorded position for this moment the speed label is cleared and the
                    // map is not moved.
                    if (position != null) {
                        float latitude = position.get("lat");
                        float longitude = position.get("lng");
                        float speed = position.get("speed");
                        float bearing = position.get("bearing");

                        activity.locationSpeedView.setText(RecorderUtils.formatDecimal(speed, 1) + "km/h");

                        RouteOverlay routeOverlay = activity.routeOverlay;
                        double lat = latitude;
                        double lng = longitude;
                        routeOverlay.addPoint(lat, lng);
                        if (routeOverlay.startMarker != null) {
                            routeOverlay.startMarker.remove();
                        }
                        // The cast binds before the division, so bearing 275.4 gives 275 / 10 = 27
                        // as the arrow index; the old arrow marker is removed first so only one
                        // shows.
                        Marker marker = (Marker)routeOverlay.baiduMap.addOverlay(new MarkerOptions().position(new LatLng(lat, lng)).icon(BitmapDescriptorFactory.fromResource(routeOverlay.arrowIcons[(int)bearing / 10])).anchor(0.5f, 0.5f));
                        routeOverlay.startMarker = marker;
                        // The first few positions also zoom the map in
                        if (activity.positionUpdateCount++ < 5) {
                            activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16.0f));
                        } else {
                            activity.baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
                        }
                    } else activity.locationSpeedView.setText("");
                }
                // Schedule the next update on the next full second since playback start
                activity.positionHandler.sendEmptyMessageDelayed(7, 1000L - (SystemClock.uptimeMillis() - activity.playStartTime) % 1000L);
            } break;
            default: {
                Log.v("DrivingRecorder", "Unhandled message: " + msg.what);
            } break;
        }
    }

}
