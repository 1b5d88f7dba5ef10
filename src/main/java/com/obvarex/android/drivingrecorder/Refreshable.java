/*
 * Contract for components that can redraw their data on request.
 */
package com.obvarex.android.drivingrecorder;

public interface Refreshable {
	public abstract void refresh();
}
