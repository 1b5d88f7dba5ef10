/*
 * Lays out each screen reached from the home screen in a 480x800 mdpi window and checks that the
 * ad banner is visible while the named content views still get a nonzero height. opened performs a
 * click, takes the intent it started, builds that activity by class name and lets it lay out, and
 * assertRoom then checks the banner and each view. The single test first sets the same shared
 * state as HomeJobsTest and installs one video, so the playback list has rows. It then walks help,
 * feedback, the playback list, the player, the recording screen with its own help, and the account
 * pager.
 */
package com.obvarex.android.drivingrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.MainActivity2;
import com.obvarex.android.drivingrecorder.video.CameraStorage;
import com.obvarex.android.drivingrecorder.video.VideoTestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Screens with an ad banner give their own content the room, in a 480x800 window (issue 10). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScreenRoomTest {

    /** Runs the click, builds the screen it started and lays it out. */
    private static Activity opened(Activity from, Runnable click) {
        // The click has to start an activity, or getNextStartedActivity returns null and building
        // fails.
        click.run();
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // Idling lets posted layout and adapter work finish, so the heights are measured.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class is read from the intent's component, so any started screen can be built
            // without the test naming its class.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an assertion failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Each view has a height, the banner is shown, and a list or pager among them has laid out its rows. */
    private static void assertRoom(Activity screen, int... ids) {
        String name = screen.getClass().getName();
        // Each screen checked must show its ad banner.
        assertEquals(name, View.VISIBLE, screen.findViewById(R.id.ad).getVisibility());
        for (int id : ids) {
            View view = screen.findViewById(id);
            // The failure message names the screen and the resource entry, so a collapsed view can
            // be identified.
            assertTrue(name + " " + screen.getResources().getResourceEntryName(id), view.getHeight() > 0);
            if (view instanceof ViewGroup) { // a list's rows, the pager's pages, the fragment's form
                ViewGroup group = (ViewGroup) view;
                // For a group, only the first child is checked. It must exist and have a height.
                assertTrue(name + " rows", group.getChildCount() > 0 && group.getChildAt(0).getHeight() > 0);
            }
        }
    }

    @Test
    public void screensShowTheirContentBesideTheBanner() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", "127.0.0.1:9").commit();
        // A device id different from HomeJobsTest's is written into Settings.Secure.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "room-test-device");
        // The LocalBroadcastManager singleton is cleared again, so this test does not inherit one
        // bound to another test's main looper.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // One video is placed under CameraStorage.videoDirectory, so the playback list has content
        // to lay out.
        VideoTestMedia media = VideoTestMedia.install();
        media.addVideo(CameraStorage.videoDirectory + "/a.mp4", 1700000000000L, 65000);

        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertRoom(opened(home, () -> shadowOf(home).clickMenuItem(R.id.miHelp)), R.id.elvHelp);
        Activity feedback = opened(home, () -> shadowOf(home).clickMenuItem(R.id.miFeedback));
        assertRoom(feedback, R.id.fFeedback, R.id.etFeedback, R.id.btnSend);

        Activity list = opened(home, () -> home.findViewById(R.id.tvPlayback).performClick());
        assertRoom(list, R.id.elvVideoList);
        ViewGroup rows = list.findViewById(R.id.elvVideoList);
        // One video gives exactly two rows: the day header and the video under it.
        assertEquals(2, rows.getChildCount()); // the day and its video
        Activity play = opened(list, () -> {
            View video = rows.getChildAt(1);
            long t = SystemClock.uptimeMillis();
            // A down event and an up event at the same point, 50 ms apart, reach the video row as
            // a tap.
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 5, 0));
        });
        assertRoom(play, R.id.videoview, R.id.videoTime, R.id.elapsedTime, R.id.locationSpeed, R.id.map);

        Activity recording = opened(home, () -> home.findViewById(R.id.tvTakeVideo).performClick());
        // The take-video button opens MainActivity2, whose own help button is checked next.
        assertEquals(MainActivity2.class, recording.getClass());
        assertRoom(opened(recording, () -> recording.findViewById(R.id.tvHelp).performClick()), R.id.elvHelp);

        // The install time is set 61 days back before the account screen is opened, as in the
        // payment test.
        RecorderUtils.setPrefLong(app, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis() - 61 * 86400000L);
        assertRoom(opened(home, () -> home.findViewById(R.id.tvAccount).performClick()), R.id.pager);
    }
}
