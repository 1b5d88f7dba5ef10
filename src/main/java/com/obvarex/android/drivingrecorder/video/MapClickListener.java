/*
 * Clears the map's open info window when empty map space is tapped; point-of-interest taps do
 * nothing and return false.
 */
package com.obvarex.android.drivingrecorder.video;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;

final class MapClickListener implements BaiduMap.OnMapClickListener {

    final VideoPlayActivity activity;

    MapClickListener(VideoPlayActivity owner) {
        this.activity = owner;
    }

    @Override
    public final void onMapClick(LatLng position) {
        activity.baiduMap.hideInfoWindow();
    }

    @Override
    public final boolean onMapPoiClick(MapPoi poi) {
        return false;
    }

}
