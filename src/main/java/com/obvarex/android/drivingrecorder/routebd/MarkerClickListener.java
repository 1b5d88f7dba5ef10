/*
 * Sends every marker tap to MainActivity2.handleMarkerClick and returns true, which reports the
 * click as handled to the map.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

final class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MainActivity2 activity;

    MarkerClickListener(final MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        MainActivity2.handleMarkerClick(this.activity, marker);
        return true;
    }
}
