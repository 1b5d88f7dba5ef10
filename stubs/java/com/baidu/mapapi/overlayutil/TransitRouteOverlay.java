// Stand-in for the Baidu map SDK's transit route overlay helper (map rendering, not rebuilt here):
// keeps the route line it is given and whether it is on the map; draws nothing.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay implements BaiduMap.OnMarkerClickListener {
    final BaiduMap baiduMap;
    TransitRouteLine routeLine;
    boolean onMap;

    public TransitRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(TransitRouteLine line) {
        routeLine = line;
    }

    public void addToMap() {
        onMap = routeLine != null;
    }

    public void removeFromMap() {
        onMap = false;
    }

    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
