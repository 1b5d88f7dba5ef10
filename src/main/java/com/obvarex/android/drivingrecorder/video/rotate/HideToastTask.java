/*
 * Runnable that tears down a rotated toast: it detaches the view, removes it from the decor view,
 * then clears the toast's reference.
 */
package com.obvarex.android.drivingrecorder.video.rotate;

import com.obvarex.android.drivingrecorder.video.CameraUtils;

final class HideToastTask implements Runnable {
	final RotateToast toast; 

	HideToastTask(final RotateToast toast) {
		this.toast = toast;
	}

	public final void run() {
		CameraUtils.detachView(toast.toastView);
		toast.decorView.removeView(toast.toastView);
		toast.toastView = null;
	} 
}
