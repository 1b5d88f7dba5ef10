/*
 * Drives video recording on the route screen with shadowed camera, recorder, storage statistics
 * and surface. openRouteScreen registers one back camera and a chosen amount of free space, then
 * builds MainActivity2, whose TakeVideoFragment owns the camera and MediaRecorder.
 * pressShutterAndShowSurface clicks the shutter and delivers surfaceChanged; recording depends on
 * that surface arriving, as the third press in the first test shows. Finished segments and
 * snapshots become rows in the in-memory media provider, which the tests count and read back.
 * Every test must call openRouteScreen so the After method has a controller to pause and stop,
 * which gives the camera back before the next test.
 */
package com.obvarex.android.drivingrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.MainActivity2;
import com.obvarex.android.drivingrecorder.routebd.SaveRouteNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;

/** Recording from the route screen (MainActivity2) with the "take video" setting on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTestMedia.DeviceJpegLevels.class)
public class VideoRecordingTest {
    private VideoTestMedia media;
    private ActivityController<MainActivity2> controller;
    private MainActivity2 activity;
    /**
     * Found by its container id after setup; tests read its recording flags directly and its
     * private fields by reflection.
     */
    private TakeVideoFragment fragment;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", "127.0.0.1:9").commit();
        // The take-video setting is stored before any screen is built, so the route screen is
        // created with it on.
        RecorderUtils.setPrefBoolean(app, "TakeVideo", true);
        // Mounted storage is the default; the storage test sets it to removed before opening the
        // screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = VideoTestMedia.install();
    }

    private void openRouteScreen(long freeBytes) {
        // Camera, profile and free space are registered before setup because the screen already
        // uses the camera while starting, as the disabled-camera test shows.
        VideoTestMedia.installCamera(freeBytes);
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        activity = controller.get();
        // 300 ms of main-looper time lets delayed startup work run before the fragment is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        fragment = (TakeVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flVideo);
    }

    @After
    public void closeRouteScreen() {
        // the camera is one per process: stopping the screen hands it back
        controller.pause().stop();
    }

    /** The platform's call once the preview surface exists: the holder's callbacks get a holder with a surface. */
    private static void surfaceReady(View preview) {
        // The fake holder has no usable Surface, so a proxy returns a real Surface backed by a
        // SurfaceTexture for getSurface and forwards every other call to the fake.
        final ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        final Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder ready = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (p, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
        // Each registered callback gets surfaceChanged at 1280x720, the size of the 720P profile
        // installed for the camera.
        for (SurfaceHolder.Callback cb : fake.getCallbacks()) {
            cb.surfaceChanged(ready, PixelFormat.RGBA_8888, 1280, 720);
        }
    }

    private void pressShutterAndShowSurface() {
        // The shutter makes the preview visible; its surface is then delivered by hand.
        activity.findViewById(R.id.ivCamera).performClick();
        View preview = activity.findViewById(R.id.video_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        surfaceReady(preview);
    }

    private String hintText() {
        // The hint is read from the fragment by reflection; its view must be the same object as
        // pendingView before its message text is returned.
        OnScreenHint hint = ReflectionHelpers.getField(fragment, "onScreenHint");
        assertTrue(hint.view == hint.pendingView); // shown in its window
        return ((TextView) hint.view.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void shutterRecordsSegmentsIntoTheVideoFolderAndStops() {
        // 200,000,000 free bytes leaves room to record; the storage test uses 10,000,000 to get
        // the low-space hint.
        openRouteScreen(200000000L);
        pressShutterAndShowSurface();
        assertTrue(fragment.recording);
        assertEquals(activity.getString(R.string.routeRecording), ShadowToast.getTextOfLatestToast());
        TextView timer = activity.findViewById(R.id.tvRecordingTime);
        // One second of main-looper time moves the recording timer from 00:00 to 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00:01", timer.getText().toString());

        MediaRecorder recorder = ReflectionHelpers.getField(fragment, "mediaRecorder");
        String path = shadowOf(recorder).getOutputPath();
        String name = new File(path).getName();
        assertEquals(CameraStorage.videoDirectory, new File(path).getParent());
        // Segment names are VID_ followed by 8 date digits, an underscore, 6 time digits and .mp4.
        assertTrue(name, name.matches("VID_\\d{8}_\\d{6}\\.mp4"));
        // Each segment is capped at 120000 ms, two minutes.
        assertEquals(120000, shadowOf(recorder).getMaxDuration());

        // the duration limit closes this segment into the media store and starts the next one
        shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
        assertEquals(1, media.count("video"));
        assertTrue(fragment.recording);
        assertTrue(recorder != ReflectionHelpers.getField(fragment, "mediaRecorder"));

        // A second press stops recording, hides the preview and stores the second segment's row.
        activity.findViewById(R.id.ivCamera).performClick();
        assertFalse(fragment.recording);
        assertEquals(View.GONE, activity.findViewById(R.id.video_preview).getVisibility());
        assertEquals(2, media.count("video"));
        // Rows come back ordered by _id, so the first is the segment whose path was captured
        // above.
        Cursor row = media.rows("video");
        row.moveToFirst();
        assertEquals(path, row.getString(row.getColumnIndexOrThrow("_data")));
        assertEquals(name, row.getString(row.getColumnIndexOrThrow("_display_name")));
        assertEquals("video/mp4", row.getString(row.getColumnIndexOrThrow("mime_type")));
        row.close();
        // stopping hands over to the route screen, which asks for the route's name
        assertEquals(SaveRouteNameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // turning the screen keeps the one video fragment
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // Exactly one fragment must be present afterwards, not a new one added beside a restored
        // one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        // hiding the preview destroyed its surface: a third press records once the new one arrives
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) shadowOf((View) activity.findViewById(R.id.video_preview))).getFakeSurfaceHolder();
        // Each callback is told the old surface is gone, so the next press has to wait for a new
        // surfaceChanged.
        for (SurfaceHolder.Callback cb : fake.getCallbacks()) {
            cb.surfaceDestroyed(fake);
        }
        pressShutterAndShowSurface();
        assertTrue(fragment.recording);
    }

    @Test
    public void aCameraDisabledAtOneStartIsUsedAtTheNext() {
        DevicePolicyManager policy = (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(RuntimeEnvironment.getApplication(), "Admin");
        // The shadow policy manager only accepts setCameraDisabled from an active admin, so the
        // component is made one first.
        shadowOf(policy).setActiveAdmin(admin);
        policy.setCameraDisabled(admin, true);
        openRouteScreen(200000000L);
        // With the camera disabled, opening the screen shows the camera_disabled dialog.
        assertEquals(activity.getString(R.string.camera_disabled), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Clearing recorded dialogs means the null check below sees only what the restart shows.
        ShadowAlertDialog.reset();
        policy.setCameraDisabled(admin, false);
        // Stopping hands the camera back and resuming opens it again, which now succeeds with no
        // dialog.
        controller.pause().stop().restart().resume();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pressShutterAndShowSurface();
        assertTrue(fragment.recording);
    }

    @Test
    public void touchOnThePreviewWhileRecordingStoresASnapshotBesideTheVideos() {
        openRouteScreen(200000000L);
        View preview = activity.findViewById(R.id.video_preview);
        long t = SystemClock.uptimeMillis();
        // Before recording, the preview does not consume touches.
        assertFalse(preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        pressShutterAndShowSurface();
        // While recording, a touch is consumed and starts a still capture.
        assertTrue(preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0)));

        // the camera delivers the JPEG (big-endian Exif, orientation 6 = 90 degrees)
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
                (byte) 0xFF, (byte) 0xD9};
        Camera camera = fragment.camera;
        // The JPEG callback the fragment passed to takePicture is read from the camera's private
        // field and invoked with the bytes.
        Camera.PictureCallback callback = ReflectionHelpers.getField(camera, "mJpegCallback");
        callback.onPictureTaken(jpeg, camera);

        // The snapshot is stored in the images table, not the video table.
        Cursor row = media.rows("images");
        assertTrue(row.moveToFirst());
        File file = new File(row.getString(row.getColumnIndexOrThrow("_data")));
        assertEquals(90, row.getInt(row.getColumnIndexOrThrow("orientation")));
        row.close();
        assertEquals(CameraStorage.videoDirectory, file.getParent());
        // The file length equals the array length, so the bytes are written to disk as delivered.
        assertEquals(jpeg.length, file.length());
        assertFalse(fragment.takingPicture);
    }

    @Test
    public void missingOrLowStorageShowsTheHintInsteadOfRecording() {
        // With storage removed at open, the fragment shows the no_storage hint right away.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        openRouteScreen(200000000L);
        assertEquals(activity.getString(R.string.no_storage), hintText());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // 10,000,000 free bytes become 2441 free blocks of 4096 (9,998,336 bytes); that is too
        // little, so the shutter shows spaceIsLow_content and recording never starts.
        VideoTestMedia.installCamera(10000000L);
        pressShutterAndShowSurface();
        // Runs anything the shutter press posted before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(fragment.recording);
        assertEquals(activity.getString(R.string.spaceIsLow_content), hintText());
    }
}
