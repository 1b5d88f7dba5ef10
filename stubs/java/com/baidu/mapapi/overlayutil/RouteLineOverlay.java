// Stand-in for the Baidu map SDK's route overlay helpers (map rendering, not rebuilt here): the
// part the driving, walking and transit overlays share. It keeps the route line it is given and
// whether it is on the map; it draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

public abstract class RouteLineOverlay<L> implements BaiduMap.OnMarkerClickListener {
    final BaiduMap baiduMap;
    L routeLine;
    boolean onMap;

    RouteLineOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(L line) {
        routeLine = line;
    }

    public void addToMap() {
        onMap = routeLine != null;
    }

    public void removeFromMap() {
        onMap = false;
    }

    /**
     * Does nothing here; Baidu's zooms the map to fit the route.
     */
    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
