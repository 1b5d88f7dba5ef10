/*
 * Checked wrapper that carries a camera failure as its cause.
 */
package com.obvarex.android.drivingrecorder.video;

public final class CameraException extends Exception {

    public CameraException(Throwable e) {
        super(e);
    }

}
