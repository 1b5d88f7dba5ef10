/*
 * Drives the video list screen through Robolectric. setUp installs an in-memory media provider
 * holding three videos: two on one day and one a day earlier. Each test opens the list by clicking
 * the home screen's playback entry and building the list from the intent that click started. Rows
 * are made to exist by a manual measure and layout. Taps and swipes are synthesized as down/up
 * pairs, and their horizontal distance decides between playing and deleting. Dialogs are answered
 * through the latest shadow alert dialog, and the main looper is idled after each click so posted
 * work is done before asserting.
 */
package com.obvarex.android.drivingrecorder.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.AlipayActivity;
import com.obvarex.android.drivingrecorder.MainActivity;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

/** The video list, opened from the home screen's playback entry. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * Base capture time in milliseconds; the videos sit one minute after it and one day
     * (86,400,000 ms) before it, so they fall into two day groups.
     */
    private static final long DAY1 = 1700000000000L;
    private VideoTestMedia media;
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", "127.0.0.1:9").commit();
        // Installing registers a new provider instance, whose onCreate makes a fresh in-memory
        // database, so each test starts with only the rows added below.
        media = VideoTestMedia.install();
        String dir = CameraStorage.videoDirectory;
        // Durations are in milliseconds: 65000 shows as 01:05 and 120000 as 02:00, which the first
        // test checks on the rows.
        media.addVideo(dir + "/a.mp4", DAY1, 65000);
        media.addVideo(dir + "/b.mp4", DAY1 + 60000, 120000);
        media.addVideo(dir + "/c.mp4", DAY1 - 86400000L, 3000);
    }

    private VideoListActivity openFromHome() {
        // setup() runs create, start and resume, so the playback view is attached and clickable.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tvPlayback).performClick();
        // The click only records the started intent; building the list from that same intent
        // passes on whatever home put into it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), intent.getComponent().getClassName());
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        // Runs anything posted to the main looper during setup, so the list contents are in place
        // before the test inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The list's rows after a layout pass: day 1 group, its two videos, day 0 group. */
    private static ExpandableListView layOut(VideoListActivity list) {
        ExpandableListView lv = list.findViewById(R.id.elvVideoList);
        // A forced measure and layout at a fixed 480x800 makes the ExpandableListView create its
        // visible row views, so getChildAt indexes rows in display order; it is repeated after a
        // delete because the rows change.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 800);
        return lv;
    }

    private static void touch(View row, float dx) {
        // A down at (10,5), then an up 50 ms later moved dx pixels sideways: dx 0 is a tap, and
        // +100 or -100 is taken by the list as a swipe, as the tests show.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10 + dx, 5, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of the most recent dialog, then idles so the confirmed
        // action has run before counts are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void videosGroupedByDayPlayOnTapAndDeleteOnSwipe() throws Exception {
        // A first-install time of now keeps taps inside the free period, so they play instead of
        // asking for payment as in the 61-day test.
        RecorderUtils.setPrefLong(app, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis());
        VideoListActivity list = openFromHome();
        ExpandableListView lv = layOut(list);
        assertEquals(4, lv.getChildCount());
        assertEquals(RecorderUtils.formatTimestamp(DAY1, 10), text(lv.getChildAt(0), R.id.tvGroupDate));
        // Row 1 is b.mp4 because a day's children are ordered newest first, and b is 60000 ms
        // after a.
        assertEquals(RecorderUtils.formatClockTime(DAY1 + 60000), text(lv.getChildAt(1), R.id.tvVideoTime));
        assertEquals("02:00", text(lv.getChildAt(1), R.id.tvVideoDuration));
        assertEquals("01:05", text(lv.getChildAt(2), R.id.tvVideoDuration));

        // thumbnails: the loader's frame is null here, the play icon is still drawn on a 90x90 bitmap
        Map<?, ?> child = (Map<?, ?>) ((List<?>) list.children.get(0)).get(0);
        // The thumbnail arrives off the main thread, so the test polls up to 100 times at 50 ms (5
        // s) until the map entry is set.
        for (int i = 0; i < 100 && child.get("thumbnail") == null; i++) {
            Thread.sleep(50);
        }
        assertEquals(90, ((Bitmap) child.get("thumbnail")).getWidth());

        // A tap on row 1 (b.mp4) starts playback with the full file path as the extra.
        touch(lv.getChildAt(1), 0);
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(CameraStorage.videoDirectory + "/b.mp4",
                play.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_videoFileName"));

        // The same row swiped 100 px right asks for confirmation; once confirmed, the provider
        // holds two videos and day 1's group holds one child.
        touch(lv.getChildAt(1), 100);
        confirm();
        assertEquals(2, media.count("video"));
        assertEquals(1, ((List<?>) list.children.get(0)).size());

        // Layout is redone because the deletion changed the rows; confirming a leftward swipe on
        // row 2 removes a day's last video, and its emptied group goes with it, leaving one group.
        touch(layOut(list).getChildAt(2), -100);
        confirm();
        assertEquals(1, media.count("video"));
        assertEquals(1, list.groups.size());

        shadowOf(list).clickMenuItem(R.id.menu_info);
        assertEquals(list.getString(R.string.delete_video_hint2),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void after60DaysUnpaidATapAsksForPaymentInsteadOfPlaying() {
        // 61 days back (61 * 86,400,000 ms) passes the 60-day limit named by the test, so the tap
        // below is gated.
        RecorderUtils.setPrefLong(app, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis() - 61 * 86400000L);
        VideoListActivity list = openFromHome();
        touch(layOut(list).getChildAt(1), 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.pay_support), shadowOf(dialog).getMessage().toString());
        // Accepting the payment prompt starts AlipayActivity for a result, which the list then
        // receives.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(AlipayActivity.class.getName(), pay.getComponent().getClassName());

        // a completed payment (result 1 for request 99) lifts the gate
        shadowOf(list).receiveResult(pay, 1, null);
        // Layout is redone and row 1 tapped again; with the result received, the tap now reaches
        // VideoPlayActivity.
        touch(layOut(list).getChildAt(1), 0);
        assertEquals(VideoPlayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
