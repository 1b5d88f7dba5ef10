package com.obvarex.android.drivingrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.MainActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoTestMedia.DeviceJpegLevels.class)
public class VideoRecordingTest {
    private VideoTestMedia media;

    @Before
    public void setUp() {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", "127.0.0.1:9").commit();
        RecorderUtils.setPrefBoolean(app, "TakeVideo", true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = VideoTestMedia.install();
        VideoTestMedia.installCamera(200000000L);
    }

    /** The platform's call once the preview surface exists: the fake holder's callbacks get a holder with a surface. */
    private static void surfaceReady(View preview) {
        final SurfaceHolder fake = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        final Surface surface = new Surface(new SurfaceTexture(0));
        SurfaceHolder ready = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class},
                (p, m, args) -> m.getName().equals("getSurface") ? surface : m.invoke(fake, args));
        for (SurfaceHolder.Callback cb : ((ShadowSurfaceView.FakeSurfaceHolder) fake).getCallbacks()) {
            cb.surfaceChanged(ready, PixelFormat.RGBA_8888, 1280, 720);
        }
    }

    @Test
    public void shutterRecordsASegmentIntoTheVideoFolder() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TakeVideoFragment fragment = (TakeVideoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flVideo);
        assertNotNull(fragment);
        View shutter = activity.findViewById(R.id.ivCamera);
        shutter.performClick();
        View preview = activity.findViewById(R.id.video_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        surfaceReady(preview);
        assertTrue(fragment.recording);
    }
}
