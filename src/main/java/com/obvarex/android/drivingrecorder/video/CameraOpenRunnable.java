/*
 * Opens the fragment's chosen camera and stores it with its parameters on the fragment, marking
 * the fragment unable to connect or camera disabled by failure type.
 */
package com.obvarex.android.drivingrecorder.video;

final class CameraOpenRunnable implements Runnable {

    final TakeVideoFragment recorder;

    CameraOpenRunnable(TakeVideoFragment owner) {
        this.recorder = owner;
    }

    @Override
    public final void run() {
        try {
            this.recorder.camera = CameraUtils.openCamera(this.recorder.activity, this.recorder.cameraId);
            this.recorder.cameraParameters = this.recorder.camera.getParameters();
        } catch (CameraException e) {
            TakeVideoFragment.markCannotConnectCamera(this.recorder);
        } catch (VideoException e2) {
            TakeVideoFragment.markCameraDisabled(this.recorder);
        }
    }

}
