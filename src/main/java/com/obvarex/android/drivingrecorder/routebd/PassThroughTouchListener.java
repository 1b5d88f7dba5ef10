/*
 * Touch listener that lets a GestureDetector observe each event while always returning false.
 */
package com.obvarex.android.drivingrecorder.routebd;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// Feeds the settings panel's touches to the swipe detector and leaves them to the panel, so it
// still scrolls.
final class PassThroughTouchListener implements View.OnTouchListener {
	final MainActivity2 activity;
	private final GestureDetector detector;

	PassThroughTouchListener(MainActivity2 activity, GestureDetector detector) {
		this.activity = activity;
		this.detector = detector;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);
		// Returning false lets the view's own touch handling, such as scrolling, run after the
		// detector has seen the event.
		return false;
	}
}
