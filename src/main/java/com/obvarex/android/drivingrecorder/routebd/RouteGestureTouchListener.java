package com.obvarex.android.drivingrecorder.routebd;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

// Hands the panel's touches to its drag detector.
final class RouteGestureTouchListener implements View.OnTouchListener {
	final MainActivity2 activity;
	private final GestureDetector detector;

	RouteGestureTouchListener(MainActivity2 activity, GestureDetector detector) {
		this.activity = activity;
		this.detector = detector;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
