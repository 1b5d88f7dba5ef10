/*
 * Static helpers of the camera screen, never instantiated. The size choosers pick preview and
 * picture sizes from the camera's list by aspect ratio and height or area. The rotation helpers
 * combine the display rotation from getDisplayRotation, or the device orientation, with the facing
 * and mount angle that CameraHolder keeps per camera id. createJpegName keeps its last time and
 * counter in one shared object, locked around every call so two calls can never get the same name.
 */
package com.obvarex.android.drivingrecorder.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.obvarex.android.drivingrecorder.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Static helpers of the video recorder: camera opening, sizes and orientations, window setup and
 * error dialogs.
 */
public final class CameraUtils {

    /**
     * Shared by every createJpegName call and also the lock that serialises them.
     */
    private static final TimestampState jpegNameState = new TimestampState();

    private CameraUtils() {
    }

    /**
     * Snapshots taken within the same second get a counter suffix, e.g. IMG_20240101_120000_1.
     */
    static String createJpegName(long dateTaken) {
        // The lock covers both the shared SimpleDateFormat, which is not thread-safe, and the
        // lastTime and count pair, which must change together.
        synchronized (jpegNameState) {
            if (jpegNameState.dateFormat == null) {
                jpegNameState.dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
            }
            String name = jpegNameState.dateFormat.format(new Date(dateTaken));
            // Comparison is by whole second: 12000500 ms and 12000900 ms both give 12000, so the
            // second call adds _1. lastTime is not moved on a repeat, so later calls in that
            // second get _2, _3 and so on.
            if (dateTaken / 1000 == jpegNameState.lastTime / 1000) {
                jpegNameState.count++;
                return name + "_" + jpegNameState.count;
            }
            // A new second resets the counter, so the first name of each second has no suffix.
            jpegNameState.lastTime = dateTaken;
            jpegNameState.count = 0;
            return name;
        }
    }

    static void broadcastNewPicture(Context context, Uri uri) {
        context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
    }

    /**
     * The size with the target aspect ratio (within 0.05) whose height is closest to the shorter
     * screen side; any size closest in height if none has that ratio.
     */
    static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> sizes, double targetRatio) {
        // An empty list also gives null, since neither loop then picks a size.
        if (sizes == null) {
            return null;
        }
        android.graphics.Point point = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        // The shorter side holds in either orientation: a 1920x1080 display gives 1080 whether
        // upright or sideways.
        int targetHeight = Math.min(point.x, point.y);
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        // With target 16/9 and height 1080, 640x480 is skipped for its ratio, 1280x720 differs by
        // 360 and 1920x1080 by 0, so it wins. Strict < keeps the first of equal differences.
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > 0.05) {
                continue;
            }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        // minDiff is still Double.MAX_VALUE here, so the fallback ignores the ratio and takes the
        // closest height.
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    /**
     * The largest size with the target aspect ratio (within 0.05); the largest size if none has it.
     */
    static Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, double targetRatio) {
        // Ranking is by area, and ties keep the earlier size; an empty list gives null.
        Camera.Size optimalSize = null;
        Camera.Size largestSize = null;
        for (Camera.Size size : sizes) {
            if (largestSize == null || size.width * size.height > largestSize.width * largestSize.height) {
                largestSize = size;
            }
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) <= 0.05
                    && (optimalSize == null || size.width * size.height > optimalSize.width * optimalSize.height)) {
                optimalSize = size;
            }
        }
        return optimalSize != null ? optimalSize : largestSize;
    }

    /**
     * The display rotation in degrees: 0, 90, 180 or 270.
     */
    static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The preview rotation that shows the camera image upright for the given display rotation; a
     * front camera's preview is mirrored.
     */
    static int getDisplayOrientation(int degrees, int cameraId) {
        // cameraId indexes CameraHolder's info array, so it must be a valid camera index.
        Camera.CameraInfo info = CameraHolder.getInstance().cameraInfos[cameraId];
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front mount 270 at display 90: (270+90)%360 = 0, then (360-0)%360 = 0. Back mount 90
            // at display 270: (90-270+360)%360 = 180, the +360 keeping the value from going
            // negative.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * Sets the JPEG rotation for the device orientation rounded to a multiple of 90; 0 while the
     * orientation is unknown.
     */
    static void applyJpegOrientation(Camera.Parameters parameters, int cameraId, int deviceOrientation) {
        int rotation = 0;
        if (deviceOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
            // Rounds to the nearest quarter: 44 gives 0, 46 gives 90, and 350 gives 360, which the
            // later %360 brings back into range.
            int orientation = (deviceOrientation + 45) / 90 * 90;
            Camera.CameraInfo info = CameraHolder.getInstance().cameraInfos[cameraId];
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                // A back camera mounted at 90 and held at 90 gives (90+90)%360 = 180.
                rotation = (info.orientation + orientation) % 360;
            }
        }
        // Set even while the orientation is unknown, so an earlier rotation is replaced by 0.
        parameters.setRotation(rotation);
    }

    /**
     * With manual screen brightness the window is lit fully while the camera runs.
     */
    static void initWindow(Window window, ContentResolver resolver) {
        // A missing setting counts as manual, so brightness is forced; automatic mode leaves the
        // window untouched.
        int mode = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
            window.setAttributes(params);
        }
    }

    /**
     * Dims the system bars while recording.
     */
    static void configureWindow(Window window) {
        // The low-profile flag replaces the decor view's whole visibility value, clearing any
        // other flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * The camera asked for by the starting intent's camera-facing extra, or -1.
     */
    static int getSavedCameraId(Activity activity) {
        // A missing extra and any facing other than front or back both end in -1.
        int facing = activity.getIntent().getIntExtra("android.intent.extras.CAMERA_FACING", -1);
        if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return CameraHolder.getInstance().frontCameraId;
        } else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            return CameraHolder.getInstance().backCameraId;
        }
        return -1;
    }

    /**
     * After a camera error the shutter is hidden once the user dismisses the message; the host
     * activity stays.
     */
    static void disableShutter(Activity activity, ImageView shutter) {
        // Not cancelable, so back or an outside tap cannot dismiss it; only OK reaches
        // HideViewOnClickListener.
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(R.string.media_error_server_died)
                .setPositiveButton(android.R.string.ok, new HideViewOnClickListener(shutter)).create().show();
    }

    static void disableShutter(ImageView shutter) {
        // This overload shows nothing and leaves the shutter visible; it only stops it from taking
        // clicks.
        shutter.setEnabled(false);
    }

    /**
     * VideoException when a device policy disables the camera, CameraException when it cannot be
     * opened.
     */
    static Camera openCamera(Activity activity, int cameraId) throws CameraException, VideoException {
        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The policy check comes first, so a disabled camera is never opened; a null admin asks
        // whether any admin disables it.
        if (dpm.getCameraDisabled(null)) {
            throw new VideoException();
        }
        return CameraHolder.getInstance().open(cameraId);
    }

    /**
     * A fatal camera message; its button closes the activity.
     */
    static void showMessage(Activity activity, int msgId) {
        // Not cancelable, so OK and its FinishOnClickListener are the only way out.
        new AlertDialog.Builder(activity).setCancelable(false).setMessage(msgId)
                .setPositiveButton(android.R.string.ok, new FinishOnClickListener(activity)).create().show();
    }

    static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Fades the view out and removes it from the layout.
     */
    public static void detachView(View view) {
        // An already gone view is left alone, so the fade is not replayed.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        AlphaAnimation animation = new AlphaAnimation(1F, 0F);
        animation.setDuration(400);
        view.startAnimation(animation);
        // Visibility changes right after the animation starts, without waiting for it to end.
        view.setVisibility(View.GONE);
    }
}
