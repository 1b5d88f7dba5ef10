/*
 * Handles a tap on a marker's info window. It records that marker as the activity's selected
 * marker and launches the activity's shared long-press intent for a result with request code 105,
 * carrying an action tag and the route name.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;

final class InfoWindowClickListener implements InfoWindow.OnInfoWindowClickListener {
    final MainActivity2 activity;
    private final Marker marker;
    private final String routeName;

    InfoWindowClickListener(final MainActivity2 activity, final Marker marker, final String routeName) {
        this.activity = activity;
        this.marker = marker;
        this.routeName = routeName;
    }

    @Override
    public final void onInfoWindowClick() {
        this.activity.selectedMarker = this.marker;
        // Both extras are written onto the activity's one long-press intent, so each tap
        // overwrites the values the same keys held from an earlier launch.
        this.activity.longPressIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_action", "action_click_infowindow");
        this.activity.longPressIntent.putExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName", this.routeName);
        this.activity.startActivityForResult(this.activity.longPressIntent, 105);
    }
}
