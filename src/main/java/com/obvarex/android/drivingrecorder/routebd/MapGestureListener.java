/*
 * Forwards every scroll gesture to MainActivity2.dragView with the view captured at construction
 * and both motion events. It returns false so the scroll is not reported as consumed.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MainActivity2 activity;
    private final View view;

    MapGestureListener(final MainActivity2 activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
        MainActivity2.dragView(this.view, e1, e2);
        return false;
    }
}
