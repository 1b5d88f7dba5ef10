package com.obvarex.android.drivingrecorder.video;

import android.hardware.Camera;
import android.util.Log;

public final class CameraErrorCallback implements Camera.ErrorCallback {

    /**
     * Only CAMERA_ERROR_SERVER_DIED (100) is escalated to an unchecked exception; other codes are just logged.
     */
    @Override
    public final void onError(int error, Camera camera) {
        Log.e("CameraErrorCallback", "CameraErrorCallback: error=" + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) throw new RuntimeException("Media server died.");
    }

}
