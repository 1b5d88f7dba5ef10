/*
 * Runs a driving-recorder screen. onStart opens the camera, the preview starts on a SurfaceView
 * once its surface arrives, and MediaRecorder writes video into the video directory, with each
 * finished file registered in the MediaStore. Lifecycle callbacks, shutter presses and recorder
 * events all lead into startVideoRecording and stopVideoRecording, which share the camera,
 * mediaRecorder, outputFilePath, videoValues and recording fields. When the maximum duration is
 * reached, the recorder is stopped and started again at once, so recording goes on as a chain of
 * files of videoDurationMinutes each. A touch on the preview while recording takes a JPEG
 * snapshot, and free storage is checked before each start and shown as an on-screen hint.
 */
package com.obvarex.android.drivingrecorder.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.media.CamcorderProfile;
import android.media.CameraProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.video.rotate.RotateToast;
import com.obvarex.android.drivingrecorder.video.rotate.RotateToastRegistry;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;


/**
 * The class implements the camera, recorder and surface callbacks itself, so this instance is
 * registered as the error and info listener on each new MediaRecorder and as the callback of the
 * preview surface holder.
 */
public final class TakeVideoFragment extends Fragment implements android.hardware.Camera.ErrorCallback,
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, SurfaceHolder.Callback,
        View.OnTouchListener {
    private String param1;
    private String param2;
    private View rootView;
    /**
     * Created lazily by showStorageHint when storage is short and reused for later messages; it is
     * cancelled and set back to null when storage recovers or in onPause.
     */
    private OnScreenHint onScreenHint;
    /**
     * The host activity cast to RecorderListener in onAttach and cleared in onDetach; it is told
     * to update after a manual stop, to release after a start and to prepare when the camera
     * server dies.
     */
    RecorderListener listener;
    Activity activity;
    /**
     * Set when onTouch requests a snapshot, so further touches are ignored until
     * clearTakingPicture or closeCamera resets it.
     */
    boolean takingPicture = false;

    /**
     * Re-reads free space and updates or removes the storage hint at once; startVideoRecording
     * calls it so its space check uses a fresh value.
     */
    final void refreshStorage() {
        freeStorageBytes = CameraStorage.getAvailableStorage();
        showStorageHint();
    }

    /**
     * Membership test that accepts a null list: Camera.Parameters returns null from its
     * getSupported lists when a feature is missing, and the preference then counts as unsupported.
     */
    private static <T> boolean listContains(T target, List<T> list) {
        return (list != null) && (list.indexOf(target) >= 0);
    }

    /**
     * A second call only logs. The shared CameraHolder is closed first, then the listeners on the
     * Camera object are cleared, and the preview and snapshot flags are reset so startPreview and
     * onTouch begin from a known state.
     */
    private void closeCamera() {
        Log.v("DrivingRecorder", "TakeVideo:closeCamera");
        if (camera == null) {
            Log.d("DrivingRecorder", "TakeVideo: Camera already stopped.");
        } else {
            CameraHolder.getInstance().close();
            camera.setZoomChangeListener(null);
            camera.setErrorCallback(null);
            camera = null;
            previewStarted = false;
            takingPicture = false;
        }
    }

    private final CameraErrorCallback errorCallback = new CameraErrorCallback();
    /**
     * Set in surfaceChanged and nulled in surfaceDestroyed; a null value means there is no
     * surface, which blocks recorder setup in startVideoRecording and the direct start in
     * onShutterButtonClick.
     */
    private SurfaceHolder surfaceHolder = null;
    SurfaceView previewSurface;
    /**
     * Carries this screen's timed messages: 5 for the next recording-time refresh, 4 for the
     * message delayed 120 seconds after a stop or resume, and 3, posted from onResume when the
     * preview is already running.
     */
    final Handler recorderHandler = new RecorderHandler(this);
    ImageView shutterButton;
    private TextView recordingTimeView;
    PreferencePair prefsHelper;
    /**
     * Cached camera parameters, re-read after setParameters so they reflect what the driver kept;
     * onTouch changes and pushes them back, and storeImage reads the snapshot size from them.
     */
    Camera.Parameters cameraParameters;
    ContentResolver contentResolver;
    /**
     * Device rotation in degrees; while it stays ORIENTATION_UNKNOWN, the orientation hint given
     * to the recorder is 0.
     */
    int deviceOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * MediaStore URI of the last finished recording; reset to null at each start and when the
     * insertion fails.
     */
    private Uri videoUri;
    /**
     * Metadata for the file being recorded, built in startVideoRecording and completed with size
     * and duration before insertion in stopVideoRecording.
     */
    private ContentValues videoValues;
    private MediaRecorder mediaRecorder;
    /**
     * Path the recorder is writing to; releaseMediaRecorder deletes it while it is still empty and
     * clears it in every case.
     */
    private String outputFilePath;
    /**
     * When non-null, the recorder writes to this descriptor instead of a new file and no
     * MediaStore row is made; closeOutputDescriptor closes and clears it, and startVideoRecording
     * calls that before creating the recorder.
     */
    private ParcelFileDescriptor outputFileDescriptor;
    private RotateDialog rotateDialog;
    /**
     * Set only after a successful stop; stopVideoRecording reads that file's length for the _size
     * column.
     */
    private String currentVideoFilename;
    /**
     * Registered in onResume and unregistered in onPause; the null check there prevents a second
     * unregister.
     */
    private BroadcastReceiver mediaMountReceiver = null;
    Camera camera;
    private CamcorderProfile camcorderProfile;
    private float screenDensity;
    int cameraId;
    private int cameraCount;
    private int surfaceWidth;
    private int surfaceHeight;
    private int previewWidth;
    private int previewHeight;
    private boolean captureEnabled = true;
    private boolean shutterEnabled;
    private boolean quickCapture;
    /**
     * These two flags are set by onStart when opening fails, or by the static mark helpers; either
     * one makes onResume return before starting anything.
     */
    boolean cannotConnectCamera = false;
    boolean cameraDisabled = false;
    boolean recording = false;
    private boolean countingDown = false;
    /**
     * True between a successful startPreview and closeCamera; startPreview stops a running preview
     * first, and surfaceChanged uses the flag to decide whether to restart.
     */
    boolean previewStarted = false;
    /**
     * Set in onStop and cleared in onResume; surfaceChanged and onTouch do nothing while it is
     * set.
     */
    boolean stopped = false;
    /**
     * Time-lapse mode: no audio source, a reduced capture rate and a display in playback time.
     */
    private boolean highSpeedCapture = false;
    private int orientationHint;
    private int orientationHintBase = 0;
    /**
     * Counts shutter presses and survives recreation through the saved instance state; any nonzero
     * value makes surfaceChanged start recording after it restarts the preview.
     */
    int shutterPressCount = 0;
    /**
     * Milliseconds between captured frames in time-lapse mode; setCaptureRate receives 1000 /
     * captureRate frames per second, so 100 ms gives 10 fps.
     */
    private int captureRate = 0;
    /**
     * Length of each recorded file in minutes, from pref_video_duration; onStart multiplies it by
     * 60000 into maxDurationMs.
     */
    private int videoDurationMinutes = 2;
    /**
     * Recorder duration limit in milliseconds; 0 turns off the countdown in updateRecordingTime.
     */
    private int maxDurationMs = 0;

    /**
     * Screen rotation used by the last startPreview; if the current rotation differs,
     * surfaceChanged restarts the preview.
     */
    int displayRotation;
    /**
     * Free bytes from CameraStorage, or one of the negative codes -1, -2 and -3, which
     * showStorageHint turns into their own messages.
     */
    private long freeStorageBytes;
    /**
     * uptimeMillis at the recorder start; the elapsed time shown and the stored duration are
     * measured from it, so time in deep sleep is not counted.
     */
    private long recordingStartTime;
    /**
     * Stamped in onResume when the preview is already running, just before message 3 is posted.
     */
    long previewStartMillis;

    private String videoQualitySetting;
    private String audioRecordSetting;
    /**
     * Converts wall-clock recording time to playback time for time-lapse: realTime / captureRate
     * frames were captured, and they play back at videoFrameRate. For example, 10000 ms at one
     * frame per 100 ms and 30 fps gives 100 frames, which is 3333 ms of video.
     */
    private long toVideoTime(long realTime) {
        return (long) (((double) realTime / captureRate / camcorderProfile.videoFrameRate) * 1000.0);
    }

    /**
     * Builds mm:ss, or hh:mm:ss from one hour on, with optional .hh hundredths; any part of a
     * hundredth is dropped first. For example, 3723456 ms becomes 372345 centiseconds, so 45
     * hundredths and 3723 seconds, which is 1 hour, 2 minutes and 3 seconds: "01:02:03.45".
     */
    private static String formatDuration(long ms, boolean display_hundredths) {
        ms /= 10;
        long hundredths = ms % 100;
        ms /= 100;
        long seconds = ms % 60;
        long minutes = (ms / 60) % 60;
        long hours = ms / 3600;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                sb.append('0');
            }
            sb.append(hours);
            sb.append(':');
        }
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        sb.append(':');

        if (seconds < 10) {
            sb.append('0');
        }
        sb.append(seconds);

        if (display_hundredths) {
            sb.append('.');
            if (hundredths < 10) {
                sb.append('0');
            }
            sb.append(hundredths);
        }
        return sb.toString();
    }

    /**
     * Attaches the camera output to the surface. On failure the camera is closed before an
     * unchecked exception is thrown, so no half-configured camera stays open.
     */
    private void bindPreviewDisplay(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (Throwable ex) {
            Log.v("DrivingRecorder", "TakeVideo:Exception after setPreviewDisplay() ");
            closeCamera();
            throw new RuntimeException("setPreviewDisplay failed", ex);
        }
    }

    // Saves a video snapshot taken while recording, using the JPEG's EXIF orientation.
    static void storeImage(TakeVideoFragment fragment, byte[] data, Location location) {
        long dateTaken = System.currentTimeMillis();
        String title = CameraUtils.createJpegName(dateTaken);
        // Rotation in degrees (0, 90, 180 or 270) taken from the JPEG itself, or 0 when no tag is
        // found.
        int orientation = getExifOrientation(data);
        // The snapshot size that startPreview chose is stored as the image dimensions.
        Camera.Size s = fragment.cameraParameters.getPictureSize();
        Uri uri = CameraStorage.saveImage(fragment.contentResolver, title, dateTaken, location, orientation, data,
                s.width, s.height);
        // Only a successful save is announced with a broadcast.
        if (uri != null) {
            CameraUtils.broadcastNewPicture(fragment.activity, uri);
        }
    }

    // Walks the JPEG markers to the APP1/Exif segment and reads the orientation tag (0x0112).
    private static int getExifOrientation(byte[] jpeg) {
        // Every failure path in this parser returns 0, meaning no rotation.
        if (jpeg == null) {
            return 0;
        }

        int offset = 0;
        int length = 0;

        // offset++ consumes the 0xFF that starts each marker; the scan stops at the first byte
        // that is not 0xFF, or when fewer than four bytes remain for a marker and its length.
        while (offset + 3 < jpeg.length && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;

            // A repeated 0xFF is fill; the loop condition consumes these one at a time.
            if (marker == 0xFF) {
                continue;
            }
            offset++;

            // The SOI and TEM markers have no length field, so only the marker byte is skipped.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // After the end of the image or the start of scan, no metadata segment can follow;
            // length is still 0 here, which leads to the not-found result.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }

            // A JPEG segment length is a two-byte big-endian value that counts its own two bytes,
            // so a value under 2, or one that runs past the array, is malformed.
            length = ByteReader.readInt(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                Log.e("CameraExif", "Invalid length");
                return 0;
            }

            // Matches an APP1 segment whose identifier is followed by two zero bytes. offset then
            // skips the 2-byte length, the 4-byte identifier and the 2 padding bytes (8 in all),
            // so it points at the TIFF header and length holds the header's size.
            if (marker == 0xE1 && length >= 8
                    && ByteReader.readInt(jpeg, offset + 2, 4, false) == 0x45786966
                    && ByteReader.readInt(jpeg, offset + 6, 2, false) == 0) {
                offset += 8;
                length -= 8;
                break;
            }

            // Skips the whole segment; offset is already past the marker, and length includes the
            // length field.
            offset += length;
            length = 0;
        }

        // More than the 8-byte TIFF header is needed to hold a directory.
        if (length > 8) {
            int tag = ByteReader.readInt(jpeg, offset, 4, false);
            // The TIFF header begins with a byte-order mark; the first accepted form selects
            // little-endian for every read that follows.
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                Log.e("CameraExif", "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);

            // First directory offset from the TIFF header, plus 2 to step over the entry-count
            // field; the header is 8 bytes, so anything below 10 would point into it. For example,
            // offset 8 gives count 10, which lands just after the count field.
            int count = ByteReader.readInt(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                Log.e("CameraExif", "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;

            // Entry count, read from the two bytes just stepped over.
            count = ByteReader.readInt(jpeg, offset - 2, 2, littleEndian);
            // Each directory entry is 12 bytes: tag (2), type (2), count (4) and value (4); a
            // two-byte value such as the orientation sits at the start of the value field, offset
            // + 8.
            while (count-- > 0 && length >= 12) {
                tag = ByteReader.readInt(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    int orientation = ByteReader.readInt(jpeg, offset + 8, 2, littleEndian);
                    // Maps the orientation code to clockwise degrees; mirrored codes fall to the
                    // default and give 0.
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                        default:
                            Log.i("CameraExif", "Unsupported orientation");
                            return 0;
                    }
                }
                offset += 12;
                length -= 12;
            }
        }

        Log.i("CameraExif", "Orientation not found");
        return 0;
    }


    /**
     * Switches the shutter tint and icon and the time display; true is passed after a recorder
     * start, which shows the time view with empty text, and false after a stop, which hides it.
     */
    private void updateShutterButton(boolean videoMode) {
        if (videoMode) {
            shutterButton.getBackground().setColorFilter(0xfffd9902, PorterDuff.Mode.MULTIPLY);
            recordingTimeView.setText("");
            recordingTimeView.setVisibility(View.VISIBLE);
        }
        else {
            shutterButton.getBackground().setColorFilter(0xfffafafa, PorterDuff.Mode.MULTIPLY);
            recordingTimeView.setVisibility(View.GONE);
        }
        int rId = videoMode ? R.drawable.btn_ic_video_record : R.drawable.btn_ic_video_record_stop;
        Drawable rd = activity.getResources().getDrawable(rId);
        shutterButton.setImageDrawable(rd);
    }


    /**
     * Reads the three recording preferences as strings. A duration that is not a number falls back
     * to 2 minutes; the quality string is later compared with profile ids in onStart, and the
     * audio setting is only logged here.
     */
    private void loadRecordingSettings() {

        String duration = RecorderUtils.getPrefString(activity, "pref_video_duration", "2");
        try {
            videoDurationMinutes = Integer.valueOf(duration);
        } catch (NumberFormatException e) {
            videoDurationMinutes = 2;
        }

        videoQualitySetting = RecorderUtils.getPrefString(activity, "pref_video_quality", "5");
        audioRecordSetting = RecorderUtils.getPrefString(activity,
                "pref_audio_record", "1");
        Log.i("DrivingRecorder",
                "TakeVideo settings:videoDuration=" + videoDurationMinutes + ", VideoQuality=" + videoQualitySetting + ",strAudioRecord=" + audioRecordSetting);
    }

    /**
     * Chooses the preview size and sizes the SurfaceView to its aspect ratio; it reads
     * camcorderProfile, so onStart calls it only after choosing the profile.
     */
    private void configurePreviewSize() {
        cameraParameters = camera.getParameters();

        // Devices that report separate video sizes have a preferred preview size for video.
        // Preview sizes larger in area than that one are removed before the best match for the
        // profile's aspect ratio is picked; otherwise the preview takes the video frame size
        // directly.
        if (cameraParameters.getSupportedVideoSizes() != null) {
            List<Camera.Size> supported = cameraParameters.getSupportedPreviewSizes();
            Camera.Size preferredSize = cameraParameters.getPreferredPreviewSizeForVideo();
            int maxArea = preferredSize.width * preferredSize.height;

            Iterator<Camera.Size> it = supported.iterator();
            while (it.hasNext()) {
                Camera.Size current = it.next();
                if (current.width * current.height > maxArea) {
                    it.remove();
                }
            }
            Log.d("DrivingRecorder", "---PreferredPreviewSizeForVideo:" + preferredSize.width + '*' + preferredSize.height);

            // For example, a 1920x1080 profile gives an aspect of 1.777.
            double aspect = camcorderProfile.videoFrameWidth / (double) camcorderProfile.videoFrameHeight;
            Camera.Size optimalSize = CameraUtils.getOptimalPreviewSize(activity, supported, aspect);
            previewWidth = optimalSize.width;
            previewHeight = optimalSize.height;
        } else {
            previewWidth = camcorderProfile.videoFrameWidth;
            previewHeight = camcorderProfile.videoFrameHeight;
        }
        Log.v("DrivingRecorder", "---DesiredPreviewSize:w" + previewWidth + "h" + previewHeight);

        // Height is fixed at 100 and width keeps the preview aspect in whole percent, so 1280x720
        // gives 177x100; both are then scaled with the screen density for the layout.
        int w = previewWidth * 100 / previewHeight;
        int h = 100;
        Log.d("DrivingRecorder", "adjustSurfaceViewSize:w" + RecorderUtils.scaleByInt(screenDensity, w) + "h" + RecorderUtils.scaleByInt(screenDensity, h));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                (int) RecorderUtils.scaleByInt(screenDensity, w), (int) RecorderUtils.scaleByInt(screenDensity, h));
        previewSurface.setLayoutParams(lp);
        previewSurface.requestLayout();
    }


    /**
     * Restarts the preview with settings from preferences and the profile; it needs an open
     * camera, a chosen camcorderProfile and a surface holder. The preview size may only change
     * while the preview is stopped, which is why a running preview is stopped first.
     */
    final void startPreview() {
        Log.d("DrivingRecorder", "startPreview---1");

        camera.setErrorCallback(this);
        if (previewStarted) {
            camera.stopPreview();
            previewStarted = false;
        }

        // Display orientation follows the current screen rotation and the camera mounting; the
        // rotation is stored for the comparison in surfaceChanged.
        displayRotation = CameraUtils.getDisplayRotation(activity);
        int orientation = CameraUtils.getDisplayOrientation(displayRotation, cameraId);
        camera.setDisplayOrientation(orientation);

        cameraParameters = camera.getParameters();
        cameraParameters.setPreviewSize(previewWidth, previewHeight);
        cameraParameters.setPreviewFrameRate(camcorderProfile.videoFrameRate);

        // The preferred flash mode is applied only if the camera lists it; otherwise the camera's
        // current mode is read, with a no-flash string when the camera reports none.
        String flashMode = prefsHelper.getString(
                "pref_camera_video_flashmode_key",
                getString(R.string.pref_camera_video_flashmode_default));
        if (listContains(flashMode, cameraParameters.getSupportedFlashModes())) {
            cameraParameters.setFlashMode(flashMode);
        } else {
            flashMode = cameraParameters.getFlashMode();
            if (flashMode == null) {
                flashMode = getString(R.string.pref_camera_flashmode_no_flash);
            }
        }

        // White balance follows the same rule: the stored value is applied only when the camera
        // lists it.
        String colorEffect = prefsHelper.getString(
                "pref_camera_whitebalance_key",
                getString(R.string.pref_camera_whitebalance_default));
        if (listContains(colorEffect, cameraParameters.getSupportedWhiteBalance())) {
            cameraParameters.setWhiteBalance(colorEffect);
        } else {
            colorEffect = cameraParameters.getWhiteBalance();
        }

        if (cameraParameters.isZoomSupported()) {
            cameraParameters.setZoom(0);
        }

        // Continuous-video focus, when offered, refocuses by itself without autofocus calls.
        if (listContains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, cameraParameters.getSupportedFocusModes())) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        // The recording hint prepares the driver for video; stabilization is switched on through
        // raw parameter keys, with support shown only by a string flag.
        cameraParameters.setRecordingHint(true);
        if ("true".equals(cameraParameters.get("video-stabilization-supported"))) {
            cameraParameters.set("video-stabilization", ("true"));
        }

        // The snapshot size is chosen to match the preview aspect ratio, so a snapshot shows the
        // same framing; it is written only when it differs from the current size.
        double aspectRatio = previewWidth / (double) previewHeight;
        Camera.Size picSize = CameraUtils.getOptimalPictureSize(cameraParameters.getSupportedPictureSizes(),
                aspectRatio);
        Camera.Size original = cameraParameters.getPictureSize();
        if (!original.equals(picSize)) {
            cameraParameters.setPictureSize(picSize.width, picSize.height);
        }
        Log.v("videocamera", "Video snapshot size is " + picSize.width + "x" + picSize.height);
        int jpegQuality = CameraProfile.getJpegEncodingQualityParameter(cameraId,
                CameraProfile.QUALITY_HIGH);
        cameraParameters.setJpegQuality(jpegQuality);

        // All settings are applied at once and then re-read, so cameraParameters holds what the
        // driver accepted.
        camera.setParameters(cameraParameters);
        cameraParameters = camera.getParameters();

        // The surface is bound and the preview started only after the parameters are set; a
        // failure in either step closes the camera and throws.
        bindPreviewDisplay(surfaceHolder);

        Log.d("DrivingRecorder", "startPreview---2");
        try {
            camera.startPreview();
        } catch (Throwable ex) {
            Log.v("DrivingRecorder", "TakeVideo:Exception after startPreview() ");
            closeCamera();
            throw new RuntimeException("startPreview failed", ex);
        }
        previewStarted = true;
        Log.d("DrivingRecorder", "startPreview---3");
    }

    /**
     * Does nothing to the recorder when none exists. A zero-length output is deleted, and reset
     * comes before release. outputFilePath is cleared in every case, so a later call cannot delete
     * a finished file.
     */
    private void releaseMediaRecorder() {
        Log.v("videocamera", "TakeVideo:Releasing media recorder.");
        if (mediaRecorder != null) {
            if (outputFilePath != null) {
                File outFile = new File(outputFilePath);
                if (outFile.length() == 0 && outFile.delete()) {
                    Log.v("videocamera", "Empty video file deleted: " + outputFilePath);
                    outputFilePath = null;
                }
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        outputFilePath = null;
    }

    /**
     * Free space, in bytes, kept in reserve: recording does not start below 50,000,000, and the
     * recorder's file size limit leaves this amount unused.
     */
    private static final int STORAGE_SPACE_LIMIT = 50000000;

    /**
     * Creates, configures and starts a new recorder on the open camera, in the order MediaRecorder
     * needs: camera and sources, then profile, limits and outputs, then prepare and start. It
     * returns without recording when storage is short, the camera is closed, there is no surface,
     * or start fails.
     */
    final void startVideoRecording() {
        Log.v("videocamera", "TakeVideo:startVideoRecording");

        refreshStorage();
        if (freeStorageBytes < STORAGE_SPACE_LIMIT) {
            Log.v("videocamera", "Storage issue, ignore the start request");
            return;
        }

        // Cleared so a failed start does not leave the previous recording's URI behind.
        videoUri = null;

        Log.v("videocamera", "initializeRecorder");
        if (camera != null) {
            if (surfaceHolder == null) {
                Log.v("videocamera", "Surface holder is null. Wait for surface changed.");
            } else {
                closeOutputDescriptor();

                mediaRecorder = new MediaRecorder();

                // The camera is unlocked so the recorder can use it; it is locked again if start
                // fails.
                camera.unlock();
                mediaRecorder.setCamera(camera);

                // Audio is left out in time-lapse mode; the sources must be set before setProfile,
                // which sets the output format and encoders.
                if (!highSpeedCapture) {
                    mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
                }
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                mediaRecorder.setProfile(camcorderProfile);
                // Reaching this limit calls onInfo, which starts the next file; 2 minutes gives
                // 120000.
                mediaRecorder.setMaxDuration(maxDurationMs);
                if (highSpeedCapture) {
                    mediaRecorder.setCaptureRate(1000.0 / captureRate);
                }
                if (outputFileDescriptor != null) {
                    mediaRecorder.setOutputFile(outputFileDescriptor.getFileDescriptor());
                } else {
                    // The file name comes from the date format resource; the extension and MIME
                    // type follow the profile format, MPEG-4 or else 3GPP.
                    int outputFileFormat = camcorderProfile.fileFormat;
                    long dateTaken = System.currentTimeMillis();
                    Date date = new Date(dateTaken);
                    String title = new SimpleDateFormat(getString(R.string.video_file_name_format)).format(date);
                    String displayName = title + (outputFileFormat == MediaRecorder.OutputFormat.MPEG_4 ? ".mp4" : ".3gp");
                    String mime = outputFileFormat == MediaRecorder.OutputFormat.MPEG_4 ? "video/mp4" : "video/3gpp";
                    outputFilePath = CameraStorage.videoDirectory + '/' + displayName;
                    // Columns for the MediaStore row made after a successful stop; size and
                    // duration are added then.
                    videoValues = new ContentValues(10);
                    videoValues.put("title", title);
                    videoValues.put("_display_name", displayName);
                    videoValues.put("datetaken", Long.valueOf(dateTaken));
                    videoValues.put("mime_type", mime);
                    videoValues.put("_data", outputFilePath);
                    videoValues.put("resolution", Integer.toString(camcorderProfile.videoFrameWidth) + "x"
                            + Integer.toString(camcorderProfile.videoFrameHeight));
                    videoValues.put("width", Integer.valueOf(camcorderProfile.videoFrameWidth));
                    videoValues.put("height", Integer.valueOf(camcorderProfile.videoFrameHeight));
                    Log.v("videocamera", "New video filename: " + outputFilePath);
                    mediaRecorder.setOutputFile(outputFilePath);
                }

                mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

                // Keep a reserve of free space on the storage.
                long maxFileSize = freeStorageBytes - STORAGE_SPACE_LIMIT;
                long requestedSizeLimit = 0;
                if (requestedSizeLimit > 0 && requestedSizeLimit < maxFileSize) {
                    maxFileSize = requestedSizeLimit;
                }
                try {
                    // With 1,050,000,000 free bytes the limit is 1,000,000,000; reaching it calls
                    // onInfo, which stops recording. If the recorder rejects the limit, the
                    // exception is ignored and setup goes on.
                    mediaRecorder.setMaxFileSize(maxFileSize);
                } catch (RuntimeException exception) {
                }

                // Orientation hint for the file: a back camera adds the device rotation to its
                // sensor mounting, and a front camera subtracts it because its image is mirrored.
                // For example, a back sensor at 90 with the device at 270 gives 0, and a front
                // sensor at 270 with the device at 90 gives 180.
                int rotation = 0;
                if (deviceOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                    Camera.CameraInfo info = CameraHolder.getInstance().cameraInfos[cameraId];
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        rotation = (info.orientation - deviceOrientation + 360) % 360;
                    } else {
                        rotation = (info.orientation + deviceOrientation) % 360;
                    }
                }
                mediaRecorder.setOrientationHint(rotation);
                orientationHint = orientationHintBase;

                // A failed prepare releases the recorder, which deletes its still-empty file, and
                // is passed on as an unchecked exception.
                try {
                    mediaRecorder.prepare();
                } catch (IOException e) {
                    Log.e("videocamera", "prepare failed for " + outputFilePath, e);
                    releaseMediaRecorder();
                    throw new RuntimeException(e);
                }

                // Listeners are set last here and removed first in stopVideoRecording, so no
                // callback arrives for a recorder that is being stopped.
                mediaRecorder.setOnErrorListener(this);
                mediaRecorder.setOnInfoListener(this);
            }
        }

        // The recorder is still null when the camera or the surface was missing above.
        if (mediaRecorder == null) {
            Log.e("videocamera", "Fail to initialize media recorder");
            return;
        }

        // Ask a running music player to pause while recording.
        Intent intent = new Intent("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        activity.sendBroadcast(intent);

        // If start fails, the recorder is released and the camera locked again, so the preview and
        // later attempts can keep using it.
        try {
            mediaRecorder.start();
        } catch (RuntimeException e) {
            Log.e("videocamera", "Could not start media recorder. ", e);
            releaseMediaRecorder();
            camera.lock();
            return;
        }
        // recording is set before updateRecordingTime, which returns early when it is false.
        recording = true;
        recordingStartTime = SystemClock.uptimeMillis();
        updateShutterButton(true);
        updateRecordingTime();
        // Removes any pending message 4 so it cannot fire during the recording; the screen stays
        // on.
        recorderHandler.removeMessages(4);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Stops a running recorder and registers its file; the recorder is released in any case, so a
     * call while idle only releases leftovers. onStop, surfaceChanged, shutter presses and
     * recorder callbacks all use it.
     */
    final void stopVideoRecording() {
        Log.v("videocamera", "TakeVideo:stopVideoRecording");
        if (recording) {
            boolean shouldAddToMediaStore = false;
            try {
                // Listeners are removed first so the stop itself cannot call onError or onInfo
                // again.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                Log.d("DrivingRecorder", "begin to stopVideoRecording---");
                mediaRecorder.stop();
                Log.d("DrivingRecorder", "end of stopVideoRecording---");
                shouldAddToMediaStore = true;
                currentVideoFilename = outputFilePath;
                Log.d("DrivingRecorder", "Setting current video filename: " + currentVideoFilename);
            } catch (RuntimeException e) {
                // MediaRecorder.stop throws when no valid data was recorded, so the file cannot be
                // used and is deleted.
                Log.e("DrivingRecorder", "stop fail", e);
                if (outputFilePath != null) {
                    String fileName = outputFilePath;
                    Log.v("videocamera", "Deleting video " + fileName);
                    if (!new File(fileName).delete()) {
                        Log.v("videocamera", "Could not delete " + fileName);
                    }
                }
            }
            recording = false;
            updateShutterButton(false);
            // Schedules message 4 again for 120 seconds and keeps the screen on until then.
            resetRecordingTimeout();
            if (shouldAddToMediaStore) {
                // Only recordings written to a path get a MediaStore row.
                if (outputFileDescriptor == null) {
                    Uri videoTable = Uri.parse("content://media/external/video/media");
                    videoValues.put("_size", Long.valueOf(new File(currentVideoFilename).length()));
                    // Duration is the uptime since recordingStartTime: a stop at start + 120000
                    // stores 120000. A value that is not positive is logged and the column left
                    // out.
                    long duration = SystemClock.uptimeMillis() - recordingStartTime;
                    if (duration > 0) {
                        if (highSpeedCapture) {
                            duration = toVideoTime(duration);
                        }
                        videoValues.put("duration", Long.valueOf(duration));
                    } else {
                        Log.w("videocamera", "Video duration <= 0 : " + duration);
                    }
                    try {
                        // Inserts the row and broadcasts the new-video action with its URI; any
                        // failure forgets the URI and the file name, and the file stays on disk
                        // without a row.
                        videoUri = contentResolver.insert(videoTable, videoValues);
                        activity.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", videoUri));
                    } catch (Exception e) {
                        videoUri = null;
                        currentVideoFilename = null;
                    } finally {
                        Log.v("videocamera", "Current video URI: " + videoUri);
                    }
                }
                // Cleared so the next start builds fresh metadata.
                videoValues = null;
            }
        }
        releaseMediaRecorder();
    }

    /**
     * Shows a rotated toast in the current device orientation, hides it after 5 seconds through
     * its own handler, and writes false to the hint-shown preference.
     */
    static void showFirstUseHint(TakeVideoFragment fragment) {
        RotateToast hint = new RotateToast(fragment.activity, fragment.deviceOrientation);
        hint.toastView.setVisibility(View.VISIBLE);
        hint.handler.postDelayed(hint.hideRunnable, 5000L);
        SharedPreferences.Editor editor = fragment.prefsHelper.edit();
        editor.putBoolean("pref_video_first_use_hint_shown_key", false);
        editor.apply();
    }

    /**
     * Restarts the 120-second delay of message 4; any pending one is removed first, so repeated
     * calls never queue two.
     */
    private void resetRecordingTimeout() {
        recorderHandler.removeMessages(4);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        recorderHandler.sendEmptyMessageDelayed(4, 120000L);
    }

    /**
     * Refreshes the on-screen time and schedules the next refresh through message 5, so updates
     * stay on whole-second boundaries, or on frame captures in time-lapse mode. A refresh that
     * arrives after recording stops returns without scheduling another.
     */
    final void updateRecordingTime() {
        if (!recording) {
            return;
        }
        long delta = SystemClock.uptimeMillis() - recordingStartTime;

        // Show the remaining time during the last 30 seconds of a limited recording.
        boolean countdownRemainingTime = (maxDurationMs != 0 && delta >= maxDurationMs - 30000);

        long deltaAdjusted = delta;
        if (countdownRemainingTime) {
            // Remaining time is rounded up: maxDurationMs 120000 and delta 95300 give 24700 + 999
            // = 25699, shown as 00:25.
            deltaAdjusted = Math.max(0, maxDurationMs - deltaAdjusted) + 999;
        }
        String text;
        long targetNextUpdateDelay;
        if (!highSpeedCapture) {
            text = formatDuration(deltaAdjusted, false);
            targetNextUpdateDelay = 1000;
        } else {
            text = formatDuration(toVideoTime(delta), true);
            targetNextUpdateDelay = captureRate;
        }
        recordingTimeView.setText(text);

        // The text color changes only when the display switches between elapsed and remaining
        // time.
        if (countingDown != countdownRemainingTime) {
            countingDown = countdownRemainingTime;
            int color = getResources().getColor(countdownRemainingTime
                    ? R.color.recording_time_remaining_text
                    : R.color.recording_time_elapsed_text);
            recordingTimeView.setTextColor(color);
        }

        // Waits until the next boundary: with delta 95300 and a 1000 ms target, the next refresh
        // comes after 700 ms.
        long actualNextUpdateDelay = targetNextUpdateDelay - (delta % targetNextUpdateDelay);
        recorderHandler.sendEmptyMessageDelayed(5, actualNextUpdateDelay);
    }

    /**
     * A close error is logged, and the field is cleared either way.
     */
    private void closeOutputDescriptor() {
        if (outputFileDescriptor != null) {
            try {
                outputFileDescriptor.close();
            } catch (IOException e) {
                Log.e("videocamera", "Fail to close fd", e);
            }
            outputFileDescriptor = null;
        }
    }

    /**
     * Static setters for this fragment's flags; the two marks below make onResume return before
     * starting anything.
     */
    static void clearTakingPicture(TakeVideoFragment fragment) {
        fragment.takingPicture = false;
    }

    static void markCannotConnectCamera(TakeVideoFragment fragment) {
        fragment.cannotConnectCamera = true;
    }

    static void markCameraDisabled(TakeVideoFragment fragment) {
        fragment.cameraDisabled = true;
    }

    /**
     * Toggles recording. A stop hides the preview, which destroys its surface, and releases the
     * forced landscape orientation; a start forces landscape and shows the preview.
     */
    static void onShutterButtonClick(TakeVideoFragment fragment) {
        fragment.shutterPressCount++;
        if (fragment.recording) {
            fragment.previewSurface.setVisibility(View.GONE);
            fragment.stopVideoRecording();
            fragment.listener.update();
            fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            Log.d("DrivingRecorder", "TakeVideo: ShutterButtonClicked()---");
            if (fragment.activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            fragment.previewSurface.setVisibility(View.VISIBLE);
            // From the second press on, recording is started directly while the surface still
            // exists. Hiding the preview destroys it, and then surfaceChanged starts recording.
            if (fragment.shutterPressCount > 1 && fragment.surfaceHolder != null) {
                fragment.startVideoRecording();
                fragment.listener.release();
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        contentResolver = this.activity.getContentResolver();
        screenDensity = activity.getResources().getDisplayMetrics().density;

        try {
            listener = (RecorderListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
        if (savedInstanceState != null)
        {
            shutterPressCount = savedInstanceState.getInt("SHUTTER_BUTTON_PRESSED_NUMBER", 0);
            Log.d("DrivingRecorder", "TakeVideo:savedInstanceState:" + shutterPressCount);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("DrivingRecorder", "TakeVedioFragment onCreateView---");

        rootView = inflater.inflate(R.layout.fragment_take_video, container, false);

        CameraUtils.initWindow(activity.getWindow(), activity.getContentResolver());

        prefsHelper = new PreferencePair(activity);

        // Upgrade the global preferences to the current version.
        SharedPreferences primaryPreferences = prefsHelper.getPrimaryPreferences();
        int globalVersion = 0;
        try {
            globalVersion = primaryPreferences.getInt("pref_version_key", 0);
        } catch (Exception e) {
        }
        // Upgrade steps fall through, each raising the version, so an old store runs every later
        // step. Version 0 or 1 turns the JPEG quality number into a name ("65" normal, "75" fine,
        // anything else superfine) and goes on to the removals at version 3; version 4 only has
        // its version number rewritten.
        if (globalVersion != 5) {
            SharedPreferences.Editor editor = primaryPreferences.edit();
            if (globalVersion == 0) {
                globalVersion = 1;
            }
            if (globalVersion == 1) {
                String image_jpeg_quality = primaryPreferences.getString("pref_camera_jpegquality_key", "85");
                editor.putString("pref_camera_jpegquality_key",
                        image_jpeg_quality.equals("65") ? "normal" : image_jpeg_quality.equals("75") ? "fine"
                                : "superfine");
                globalVersion = 2;
            }
            if (globalVersion == 2) {
                globalVersion = 3;
            }
            if (globalVersion == 3) {
                editor.remove("pref_camera_videoquality_key");
                editor.remove("pref_camera_video_duration_key");
            }
            editor.putInt("pref_version_key", 5);
            editor.apply();
        }


        // The camera id comes from preferences, is replaced by the saved id unless that is -1, and
        // is then set in prefsHelper so the per-camera store matches it.
        String pref = prefsHelper.getString("pref_camera_id_key", "0");
        cameraId = Integer.parseInt(pref);

        int savedCameraId = CameraUtils.getSavedCameraId(activity);
        if (savedCameraId != -1)
            cameraId = savedCameraId;
        prefsHelper.setCameraId(activity, cameraId);

        // Upgrade the per-camera preferences to the current version.
        SharedPreferences commonPreferences = prefsHelper.getSecondaryPreferences();
        int localVersion = 0;
        try {
            localVersion = commonPreferences.getInt("pref_local_version_key", 0);
        } catch (Exception e) {
        }
        // In the per-camera store, version 1 loses the old quality key; any other version except 2
        // only has its version number set.
        if (localVersion != 2) {
            SharedPreferences.Editor editor = commonPreferences.edit();
            if (localVersion == 1) {
                editor.remove("pref_video_quality_key");
            }
            editor.putInt("pref_local_version_key", 2);
            editor.apply();
        }

        cameraCount = CameraHolder.getInstance().numberOfCameras;
        new Thread(new CameraOpenRunnable(this));

        CameraUtils.configureWindow(activity.getWindow());

        this.shutterEnabled = false;
        this.rotateDialog = new RotateDialog(activity);

        final SurfaceView preview = (SurfaceView) rootView.findViewById(R.id.video_preview);
        previewSurface = preview;
        preview.setOnTouchListener(this);

        SurfaceHolder holder = preview.getHolder();
        holder.addCallback(this);
        // Needed for a camera preview on older platform versions; newer ones ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        quickCapture = activity.getIntent().getBooleanExtra("android.intent.extra.quickCapture", false);
        shutterButton = (ImageView) rootView.findViewById(R.id.ivCamera);
        // Same tint and icon that updateShutterButton(false) sets.
        shutterButton.getBackground().setColorFilter(0xfffafafa, PorterDuff.Mode.MULTIPLY);
        Drawable rd = activity.getResources().getDrawable(R.drawable.btn_ic_video_record_stop);
        shutterButton.setImageDrawable(rd);
        shutterButton.setOnClickListener(new ControlClickListener(this));

        recordingTimeView = (TextView) rootView.findViewById(R.id.tvRecordingTime);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("DrivingRecorder", "TakeVideo:onDestroy---");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("DrivingRecorder", "TakeVideo:onDetach---");
        listener = null;
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.e("DrivingRecorder", "TakeVideo:CameraErrorCallback: error=" + error);
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            CameraUtils.disableShutter(activity, shutterButton);
            listener.prepare();
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        Log.e("videocamera", "MediaRecorder error. what=" + what + ". extra=" +
                extra);
        if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
            stopVideoRecording();
            refreshStorage();
        } else if (what == MediaRecorder.MEDIA_ERROR_SERVER_DIED) {
            stopVideoRecording();
            Toast.makeText(activity, R.string.media_error_server_died, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            stopVideoRecording();
            startVideoRecording();
        } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stopVideoRecording();
            previewSurface.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.video_reach_size_limit, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("DrivingRecorder", "TakeVideo:onPause---");

        if (mediaMountReceiver != null) {
            activity.unregisterReceiver(mediaMountReceiver);
            mediaMountReceiver = null;
        }

        recorderHandler.removeMessages(4);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (onScreenHint != null) {
            onScreenHint.cancel();
            onScreenHint = null;
        }
        recorderHandler.removeMessages(3);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("DrivingRecorder", "TakeVideo:onResume---");

        loadRecordingSettings();


        Log.d("DrivingRecorder", "TakeVideo: startPreview() doOnResume---");
        if (cannotConnectCamera || cameraDisabled) {
            return;
        }
        this.stopped = false;

        resetRecordingTimeout();

        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Storage broadcasts carry a file: URI; a filter without this scheme would match none of
        // them.
        filter.addDataScheme("file");

        mediaMountReceiver = new MediaEventReceiver(this);
        activity.registerReceiver(mediaMountReceiver, filter);

        this.freeStorageBytes = CameraStorage.getAvailableStorage();
        recorderHandler.postDelayed(new RecorderStartRunnable(this), 200);
        if (previewStarted) {
            this.previewStartMillis = SystemClock.uptimeMillis();
            recorderHandler.sendEmptyMessageDelayed(3, 100);
        }
        RotateToastRegistry.getInstance(activity).refresh();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("DrivingRecorder", "TakeVideo:SaveInstanceState----");
        outState.putInt("SHUTTER_BUTTON_PRESSED_NUMBER", shutterPressCount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("DrivingRecorder", "TakeVideo:onStart---");

        // Each start tries the camera anew, so a failure of an earlier start is forgotten.
        cannotConnectCamera = false;
        cameraDisabled = false;
        try {
            this.camera = CameraUtils.openCamera(activity, cameraId);
            this.cameraParameters = camera.getParameters();
        } catch (CameraException e) {
            cannotConnectCamera = true;
        } catch (VideoException e) {
            cameraDisabled = true;
        }

        loadRecordingSettings();

        // The resource default, or QUALITY_HIGH when the camera lacks that profile, is the
        // fallback for the stored quality key. The pref_video_quality setting wins when it names
        // one of the supported 1080p, 720p or 480p ids (6, 5, 4), so the default "5" selects 720p
        // when the camera has it.
        String defaultQuality = getResources().getString(R.string.pref_video_quality_default);
        if (!CamcorderProfile.hasProfile(cameraId, Integer.valueOf(defaultQuality)))
            defaultQuality = Integer.toString(CamcorderProfile.QUALITY_HIGH);
        int videoQuality = Integer.valueOf(prefsHelper.getString("pref_video_quality_key", defaultQuality));

        List<String> videoQualities = new ArrayList<>();
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_1080P))
            videoQualities.add(Integer.toString(CamcorderProfile.QUALITY_1080P));
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_720P))
            videoQualities.add(Integer.toString(CamcorderProfile.QUALITY_720P));
        if (CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P))
            videoQualities.add(Integer.toString(CamcorderProfile.QUALITY_480P));
        if (videoQualities.contains(this.videoQualitySetting)) {
            videoQuality = Integer.valueOf(this.videoQualitySetting);
        }
        Log.d("DrivingRecorder", "TakeVideo:VideoQuality: choosed="+ this.videoQualitySetting+",in " +
                "fact="+videoQuality);
        this.maxDurationMs = 60000 * this.videoDurationMinutes;
        this.highSpeedCapture = false;
        if (this.highSpeedCapture) {
            // Time-lapse profile ids are the normal ids plus 1000.
            videoQuality += 1000;
        }
        this.camcorderProfile = CamcorderProfile.get(this.cameraId, videoQuality);

        // Needs both the open camera and the profile chosen just above.
        if (camera != null) {
            configurePreviewSize();
        }

        if (cannotConnectCamera) {
            CameraUtils.showMessage(activity, R.string.cannot_connect_camera);
        } else if (cameraDisabled) {
            CameraUtils.showMessage(activity, R.string.camera_disabled);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d("DrivingRecorder", "TakeVideo:onStop---");

        this.stopped = true;
        if (recording) {
            if (shutterEnabled) {
                stopVideoRecording();
                CameraUtils.disableShutter(shutterButton);
            } else {
                stopVideoRecording();
            }
        } else {
            stopVideoRecording();
        }

        previewSurface.setVisibility(View.GONE);

        closeCamera();
        closeOutputDescriptor();
        // Releases the landscape lock that the shutter set.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (stopped || takingPicture || !this.recording)
            return false;

        CameraUtils.applyJpegOrientation(cameraParameters, cameraId, deviceOrientation);
        camera.setParameters(cameraParameters);
        Log.v("videocamera", "Video snapshot start");
        camera.takePicture(null, null, null, new PhotoCallback(this));
        takingPicture = true;
        return true;
    }

    /**
     * Picks a message from the storage state. The three negative codes are checked first, since
     * they are also below the limit, then low space. A message creates or updates the single hint
     * and posts its show runnable; no message cancels the hint and drops it.
     */
    final void showStorageHint() {
        String error = null;
        if (freeStorageBytes == -1L) {
            error = getString(R.string.no_storage);
        } else if (freeStorageBytes == -2L) {
            error = getString(R.string.preparing_sd);
        } else if (freeStorageBytes == -3L) {
            error = getString(R.string.access_sd_fail);
        } else if (freeStorageBytes < STORAGE_SPACE_LIMIT) {
            error = getString(R.string.spaceIsLow_content);
        }

        if (error != null) {
            if (onScreenHint == null) {
                Context context = activity;
                OnScreenHint dialog = new OnScreenHint(context);
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rView = layoutInflater.inflate(R.layout.on_screen_hint, null);
                ((TextView) rView.findViewById(R.id.message)).setText(error);
                dialog.pendingView = rView;
                onScreenHint = dialog;
            } else {
                OnScreenHint dialog = onScreenHint;
                if (dialog.pendingView == null) {
                    throw new RuntimeException(
                            "This OnScreenHint was not" + " created with OnScreenHint.makeText()");
                }
                TextView tv = (TextView) dialog.pendingView.findViewById(R.id.message);
                if (tv == null) {
                    throw new RuntimeException(
                            "This OnScreenHint was not" + " created with OnScreenHint.makeText()");
                }
                tv.setText(error);
            }
            OnScreenHint hint = onScreenHint;
            if (hint.pendingView == null) {
                throw new RuntimeException("setView must have been called");
            }
            hint.handler.post(hint.showRunnable);
        } else if (onScreenHint != null) {
            onScreenHint.cancel();
            onScreenHint = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            Log.d("videocamera", "holder.getSurface() == null");
            return;
        }
        Log.d("DrivingRecorder", "-----surfaceChanged. w=" + width + ". h=" + height);
        this.surfaceHolder = holder;
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        if (stopped) {
            Log.d("DrivingRecorder", "---surfaceChanged. Pausing");
            return;
        } else if (camera == null) {
            Log.d("DrivingRecorder", "---surfaceChanged. CameraDevice == null");
            return;
        } else if (!previewStarted ||
                CameraUtils.getDisplayRotation(activity) != displayRotation ||
                !holder.isCreating()) {
            Log.d("DrivingRecorder", "---surfaceChanged. stopVideoRecording()");
            stopVideoRecording();
            startPreview();
            // A shutter press shows the preview and forces landscape. Recording for that press
            // starts here, once the new surface arrives.
            if (shutterPressCount > 0) {
                startVideoRecording();
                listener.release();
            }
        } else {
            Log.d("DrivingRecorder", "---surfaceChanged. holder.isCreating()");
            bindPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("DrivingRecorder", "-----surfaceCreated. ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("DrivingRecorder", "-----surfaceDestroyed. ");
        surfaceHolder = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2:
                break;
            default:
                Log.e("videocamera", "Unknown activity result sent to Camera!");
        }
    }
}
