/*
 * Three-hook callback contract for recorder clients: prepare, update and release.
 */
package com.obvarex.android.drivingrecorder.video;

public interface RecorderListener {
	void prepare(); 

	void update();

	void release();
}
