package com.obvarex.android.drivingrecorder.routebd;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

// Swipe Gesture Listener
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MainActivity2 activity;
	private LayoutSizes swipeThresholds;

	SwipeGestureListener(MainActivity2 activity) {
		this.activity = activity;
		swipeThresholds = new LayoutSizes();
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isSwipe = false;
		try {
			if (e1.getX() - e2.getX() > swipeThresholds.baseHeight && Math.abs(velocityX) > swipeThresholds.baseWidth) {
				isSwipe = true;
			}
			if (isSwipe) {
				Log.d("DrivingRecorder", "main:setting Swipe left---");
				activity.slideInPanel(activity.settingScroll);
			}
		} catch (Exception e) {
		}
		return false;
	}
}
