/*
 * Plain mutable holder grouping a date format, a counter and a last time value.
 */
package com.obvarex.android.drivingrecorder.video;

import java.text.SimpleDateFormat;

final class TimestampState {
	SimpleDateFormat dateFormat;
	int count;
	long lastTime;
}
