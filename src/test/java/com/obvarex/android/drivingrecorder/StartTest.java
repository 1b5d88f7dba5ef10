/*
 * Checks that the home activity MainActivity sends each of its three clickable entries and its
 * five options-menu items to the expected screen. It also checks that the first-install time
 * written on the first launch survives later launches. The @Before step runs before any activity
 * is built: it writes an unreachable server address into the app's preference file and gives the
 * device a non-empty ANDROID_ID, so the launch's device-info upload runs but reaches nothing.
 * assertOpens pops one started intent per call, so clicks are checked one at a time, in order.
 */
package com.obvarex.android.drivingrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.MainActivity2;
import com.obvarex.android.drivingrecorder.video.VideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

/** The app's start: the home screen, its four entries and its menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * commit writes synchronously, so both values are in place before the first activity is built
     * in a test.
     */
    @Before
    public void pointUploadsAtThisMachine() {
        // port 9 (discard) on loopback: nothing listens, so the device-info upload fails here
        RuntimeEnvironment.getApplication().getSharedPreferences("com.obvarex.android.drivingrecorder.prefs",
                Context.MODE_PRIVATE).edit().putString("ServerName", "127.0.0.1:9").commit();
        // a device always has an id; Robolectric's is empty
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-test-device");
    }

    /** Clicks a view or menu item and checks the screen it starts, then builds that screen. */
    private static void assertOpens(ActivityController<MainActivity> home, Runnable click, Class<? extends Activity> screen) {
        click.run();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // what this click started; null means the click started nothing.
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertNotNull("nothing started for " + screen.getSimpleName(), started);
        // Comparing class names catches a click that opens the wrong screen, not just any screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Setting up the started screen with the very intent it was given runs its create, start
        // and resume, so a screen that fails on that intent fails this test too.
        Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void homeEntriesAndMenuOpenTheirScreens() {
        // setup drives the activity through create, start and resume, so its views and click
        // listeners exist before the clicks below.
        final ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = home.get();
        final ShadowActivity shadow = shadowOf(activity);
        assertOpens(home, () -> activity.findViewById(R.id.tvTakeVideo).performClick(), MainActivity2.class);
        assertOpens(home, () -> activity.findViewById(R.id.tvPlayback).performClick(), VideoListActivity.class);
        assertOpens(home, () -> activity.findViewById(R.id.tvAccount).performClick(), AccountActivity2.class);

        activity.findViewById(R.id.tvMore).performClick(); // opens the options menu
        // The menu the activity built is not handed back, so a fresh RoboMenu is filled by calling
        // onCreateOptionsMenu directly; true means the menu is to be shown, and its size of 5
        // matches the five items clicked below.
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(5, menu.size());

        // clickMenuItem hands the item id to the activity's menu handling, as a tap on the shown
        // menu would.
        assertOpens(home, () -> shadow.clickMenuItem(R.id.miRoadAssistance), RoadAssistanceActivity.class);
        assertOpens(home, () -> shadow.clickMenuItem(R.id.miSetting), MyPreferencesActivity.class);
        assertOpens(home, () -> shadow.clickMenuItem(R.id.miFeedback), FeedbackActivity2.class);
        assertOpens(home, () -> shadow.clickMenuItem(R.id.miHelp), HelpActivity.class);
        assertOpens(home, () -> shadow.clickMenuItem(R.id.miDownload), AllAppsActivity2.class);
    }

    @Test
    public void firstInstallTimeIsWrittenOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The default 0 marks a missing key, so a value of at least 10 shows the first launch
        // stored a time.
        long first = RecorderUtils.getPrefLong(context, "PREFS_FIRST_INSTALL_TIME", 0);
        assertTrue(first >= 10);
        // Moving the stored time back by 1000 makes it differ from anything a second launch could
        // write now, so the check after it can tell a kept value from a rewritten one.
        RecorderUtils.setPrefLong(context, "PREFS_FIRST_INSTALL_TIME", first - 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(first - 1000, RecorderUtils.getPrefLong(context, "PREFS_FIRST_INSTALL_TIME", 0));
    }
}
