/*
 * Shares one hardware camera among callers through a lazily created singleton, allowing at most
 * one user at a time. The constructor lists every camera and notes the first back- and
 * front-facing ids. open either reuses the held camera by reconnecting and restoring cached
 * parameters, or releases a camera with a different id and opens a fresh one. close stops the
 * preview and calls releaseIfIdle, which either frees the camera now or posts message 1 to a
 * background handler that retries later. userCount and the camera fields are guarded by the
 * holder's own lock, which the handler also takes.
 */
package com.obvarex.android.drivingrecorder.video;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;

public final class CameraHolder {

    /**
     * Created on the first getInstance call; the static synchronized method stops two threads from
     * building two holders.
     */
    private static CameraHolder instance;

    private final Handler handler;
    private Camera.Parameters parameters;
    private Camera camera;
    /**
     * Time before which an idle camera is kept open; open resets it to 0.
     */
    private long releaseTime = 0L;
    private int cameraId;
    int backCameraId;
    int frontCameraId;
    int numberOfCameras;
    Camera.CameraInfo[] cameraInfos;

    /**
     * Package-visible so CameraHolderHandler can read it under the holder lock; open and close
     * keep it at 0 or 1.
     */
    int userCount = 0;

    private CameraHolder() {
        this.cameraId = -1;
        this.backCameraId = -1;
        this.frontCameraId = -1;
        HandlerThread handlerThread = new HandlerThread("CameraHolder");
        handlerThread.start();
        this.handler = new CameraHolderHandler(this, handlerThread.getLooper());
        this.numberOfCameras = Camera.getNumberOfCameras();
        this.cameraInfos = new Camera.CameraInfo[numberOfCameras];
        for (int i = 0; i < numberOfCameras; i++) {
            this.cameraInfos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, this.cameraInfos[i]);
            // Only the first camera with each facing is kept; both ids stay -1 when no camera
            // faces that way.
            if (this.backCameraId == -1 && this.cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                this.backCameraId = i;
            }
            if (this.frontCameraId == -1 && this.cameraInfos[i].facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.frontCameraId = i;
            }
        }
    }

    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    public synchronized Camera open(int cameraId) throws CameraException {
        Log.d("DrivingRecorder", "TakeVideo:camera users=" + this.userCount);
        // A second open without an earlier close fails this check.
        CameraUtils.checkState(this.userCount == 0);
        // A held camera with another id is released first, so the null branch below opens the
        // requested one.
        if (this.camera != null && this.cameraId != cameraId) {
            this.camera.release();
            this.camera = null;
            this.cameraId = -1;
        }
        if (this.camera == null) {
            try {
                Log.v("CameraHolder", "open camera " + cameraId);
                this.camera = Camera.open(cameraId);
                this.cameraId = cameraId;
            } catch (RuntimeException e) {
                Log.e("CameraHolder", "fail to connect Camera", e);
                throw new CameraException(e);
            }
            // Parameters are cached so a later reconnect can restore them.
            this.parameters = this.camera.getParameters();
        } else {
            try {
                this.camera.reconnect();
            } catch (IOException e2) {
                Log.e("CameraHolder", "reconnect failed.");
                throw new CameraException(e2);
            }
            this.camera.setParameters(this.parameters);
        }
        this.userCount++;
        // Drops any pending delayed release so the handler cannot free the camera just handed out.
        this.handler.removeMessages(1);
        this.releaseTime = 0;
        return this.camera;
    }

    public synchronized void close() {
        // Close needs exactly one user, matching a single earlier open.
        CameraUtils.checkState(this.userCount == 1);
        this.userCount--;
        this.camera.stopPreview();
        releaseIfIdle();
    }

    synchronized void releaseIfIdle() {
        CameraUtils.checkState(this.userCount == 0);
        CameraUtils.checkState(this.camera != null);
        long now = System.currentTimeMillis();
        // With releaseTime 0, as open leaves it, now is never below it, so the camera is released
        // at once; a future time instead schedules message 1 after the remaining milliseconds.
        if (now < this.releaseTime) {
            // Keep the camera until the release time, then try again
            this.handler.sendEmptyMessageDelayed(1, this.releaseTime - now);
            return;
        }
        this.camera.release();
        this.camera = null;
        this.parameters = null;
        this.cameraId = -1;
    }

}
