/*
 * Hides any open info window when the user taps the map itself. POI taps do nothing here and
 * return false.
 */
package com.obvarex.android.drivingrecorder.routebd;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

final class MapClickListener implements BaiduMap.OnMapClickListener {
    final MainActivity2 activity;

    MapClickListener(final MainActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMapPoiClick(final MapPoi mapPoi) {
        return false;
    }

    @Override
    public final void onMapClick(final LatLng point) {
        this.activity.baiduMap.hideInfoWindow();
    }
}
