package com.obvarex.android.drivingrecorder.video;

import android.hardware.Camera;
import android.util.Log;

public final class CameraErrorCallback implements Camera.ErrorCallback {

    /**
     * Only error code 100 is escalated to an unchecked exception; other codes are just logged.
     */
    @Override
    public final void onError(int error, Camera camera) {
        Log.e("CameraErrorCallback", "CameraErrorCallback: error=" + error);
        if (error == 100) throw new RuntimeException("Media server died.");
    }

}
