// Stand-in for the Baidu map SDK's screen projection (a map renderer's library, not rebuilt here):
// a fixed linear mapping of 100000 pixels per degree, screen y growing southwards.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private static final double PIXELS_PER_DEGREE = 100000.0;

    Projection() {
    }

    /**
     * Unlike Baidu's projection, this one ignores the current centre and zoom.
     */
    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(latLng.longitude * PIXELS_PER_DEGREE),
                (int) Math.round(-latLng.latitude * PIXELS_PER_DEGREE));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(-point.y / PIXELS_PER_DEGREE, point.x / PIXELS_PER_DEGREE);
    }
}
