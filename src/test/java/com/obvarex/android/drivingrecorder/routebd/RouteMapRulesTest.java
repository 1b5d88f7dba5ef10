/*
 * Checks how the recording screen resumes a route that an earlier run left in the preferences
 * under ROUTE_ID and ROUTE_BEGIN_TIME. Each test first calls leaveRouteInProgress to store the
 * route and one fix in the database. It then opens the screen through the shared base, so the
 * restore happens during setup. One test saves the route while a pause is still open and reads
 * back its stored duration. The other inspects the main looper's queue for a repeated message.
 */
package com.obvarex.android.drivingrecorder.routebd;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A route in progress is rebuilt from the preferences when the screen is recreated. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapRulesTest extends RouteMapTestBase {

    /** Stores an unfinished route begun minutesAgo, with one fix, as an earlier run of the screen left it. */
    private long leaveRouteInProgress(int minutesAgo) {
        long now = System.currentTimeMillis();
        long id = db.beginRoute("unfinished");
        BDLocation fix = new BDLocation();
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix is stamped 30 s before now, so it falls inside the route window for any
        // minutesAgo of 1 or more.
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now - 30_000L)));
        db.insertPosition(fix);
        RecorderUtils.setPrefLong(app, "ROUTE_ID", id);
        // The L constant widens minutesAgo to long before the multiply: 10 gives a begin time
        // 600000 ms ago.
        RecorderUtils.setPrefLong(app, "ROUTE_BEGIN_TIME", now - minutesAgo * 60_000L);
        return id;
    }

    @Test
    public void aRouteStoppedWhilePausedDoesNotCountTheOpenPause() {
        long id = leaveRouteInProgress(10);
        // Worked case: the route began 10 min ago and has been paused since 4 min ago, never
        // resumed, so only 10 − 4 = 6 min should count. The 10 s tolerance absorbs clock time
        // passing between these steps.
        RecorderUtils.setPrefLong(app, "PAUSE_FROM_TIME", System.currentTimeMillis() - 4 * 60_000L);
        open();
        // ivRoute2 leads to the save screen under request 101. Saving and returning lets the
        // screen finish the route and write its duration.
        click(R.id.ivRoute2);
        SaveRouteNameActivity save = screenFor(101, SaveRouteNameActivity.class);
        save.findViewById(R.id.btnSave).performClick();
        returnFrom(save);
        long duration = (Long) db.getRoute(id).get("duration");
        assertEquals(6 * 60_000L, duration, 10_000L);
    }

    @Test
    public void aRestoredRecordingRunsOneStatsTick() {
        leaveRouteInProgress(1);
        open();
        int ticks = 0;
        // Walks the queue's pending message chain through its private mMessages and next fields
        // and counts those aimed at mainHandler with what 11. A duplicate post would make the
        // count 2.
        Message message = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; message != null; message = ReflectionHelpers.getField(message, "next")) {
            if (message.getTarget() == main.mainHandler && message.what == 11) ticks++;
        }
        assertEquals(1, ticks);
    }
}
