/*
 * Value holder whose package-private fields are set only by this constructor;
 * RouteOverlay.drawArrows reads the position, bearing, speed and time.
 */
package com.obvarex.android.drivingrecorder.routebd;

/**
 * One stored position of a route, as read back from tPosition for drawing the direction arrows.
 */
public final class RoutePoint {
	double lat;
	double lng;
	/**
	 * drawArrows turns this into an icon index by integer division by 10.
	 */
	float bearing;
	float speed;
	float accuracy;
	long positionTime;

	public RoutePoint(double lat, double lng, float bearing, float speed, float accuracy, long positionTime) {
		this.lat = lat;
		this.lng = lng;
		this.bearing = bearing;
		this.speed = speed;
		this.accuracy = accuracy;
		this.positionTime = positionTime;
	}
}
