/*
 * Plain holder of two mutable int fields with fixed starting values.
 */
package com.obvarex.android.drivingrecorder.routebd;

/**
 * Package-visible fling thresholds: a minimum velocity of 200 and a minimum distance of 120.
 */
public final class SwipeThresholds {
	int minVelocity = 200;
	int	minDistance = 120;
}
