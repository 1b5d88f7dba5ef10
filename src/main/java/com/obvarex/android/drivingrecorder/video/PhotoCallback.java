package com.obvarex.android.drivingrecorder.video;

import android.hardware.Camera;
import android.location.Location;
import android.util.Log;

final class PhotoCallback implements Camera.PictureCallback {
	final TakeVideoFragment recorder;
	Location location;

	public PhotoCallback(final TakeVideoFragment recorder) {
		this.recorder = recorder;
		location = null; 
	}

	/**
	 * location is assigned only in the constructor here, so storeImage receives null unless other
	 * package code sets it.
	 */
	public final void onPictureTaken(final byte[] jpegData, final Camera camera) {
		Log.v("videocamera", "onPictureTaken");
		TakeVideoFragment.clearTakingPicture(this.recorder);
		TakeVideoFragment.storeImage(this.recorder, jpegData, location);
	}
}
