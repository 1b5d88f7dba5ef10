/*
 * Before each draw, until mapLoaded is true, initializes the map and resizes the video panels;
 * true lets the draw go ahead.
 */
package com.obvarex.android.drivingrecorder.video;

import android.view.ViewTreeObserver;

final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final VideoPlayActivity activity;

    PreDrawListener(VideoPlayActivity owner) {
        activity = owner;
    }

    @Override
    public final boolean onPreDraw() {
        if (!activity.mapLoaded) {
            activity.initMap();
            activity.resizeVideoPanels();
        }
        return true;
    }

}
