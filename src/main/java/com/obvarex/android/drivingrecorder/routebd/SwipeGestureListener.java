/*
 * Opens the settings panel when the user flings right to left on the main screen.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

// Swipe Gesture Listener
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MainActivity2 activity;
	private SwipeThresholds swipeThresholds;

	SwipeGestureListener(MainActivity2 activity) {
		this.activity = activity;
		swipeThresholds = new SwipeThresholds();
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean isSwipe = false;
		try {
			// Start X minus end X must exceed minDistance. For example, a fling from x 500 to x
			// 300 gives 200, while a left-to-right fling gives a negative value and never matches.
			if (e1.getX() - e2.getX() > swipeThresholds.minDistance && Math.abs(velocityX) > swipeThresholds.minVelocity) {
				isSwipe = true;
			}
			if (isSwipe) {
				Log.d("DrivingRecorder", "main:setting Swipe left---");
				activity.slideInPanel(activity.settingScroll);
			}
		} catch (Exception e) {
		}
		// Returning false leaves the fling unconsumed.
		return false;
	}
}
