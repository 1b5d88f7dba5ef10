/*
 * Provides the shared harness: each test gets a fresh database, an enabled GPS provider in the
 * shadow LocationManager, and helpers that drive MainActivity2 and BPS together. open builds the
 * screen, then runService passes every startService intent to one BPS instance, as the system
 * would. feed pushes a synthetic fix through the LocationManager and idles the main looper, so
 * posted work runs before assertions. Child screens are handled in pairs: screenFor checks and
 * builds the screen started for a result and remembers its intent, and returnFrom hands that
 * screen's result back.
 */
package com.obvarex.android.drivingrecorder.routebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Runs the recording screen with its location service and feeds GPS fixes through the LocationManager. */
abstract class RouteMapTestBase {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open, or directly by a test that starts the screen from another intent; main holds
     * its activity.
     */
    ActivityController<MainActivity2> controller;
    MainActivity2 main;
    /**
     * Null until runService sees the first start intent, then reused, so BPS is created once per
     * test.
     */
    ServiceController<BPS> service;
    LocationManager locationManager;
    DatabaseAdapter db;
    /**
     * Counts the fixes fed so far and drives the elapsed-realtime stamp in feed.
     */
    private int fixNo;

    @Before
    public void setUpDevice() {
        // The broadcast manager is cleared before each test as well as after, so a singleton left
        // by another test class cannot give this test a manager tied to an old application.
        forgetBroadcastManager();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enabled so the shadow LocationManager treats the GPS provider as on when fixes are
        // simulated.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        db = new DatabaseAdapter(app);
        // The tables must exist before the screen opens, because helpers such as
        // leaveRouteInProgress write to them first.
        db.initTables();
    }

    /** LocalBroadcastManager is a static singleton bound to the first test's application: drop it. */
    @After
    public void forgetBroadcastManager() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Opens the recording screen and hands the service the intents it sent. */
    MainActivity2 open() {
        // setup runs create, start and resume, so any services the screen starts are already
        // queued when runService drains them.
        controller = Robolectric.buildActivity(MainActivity2.class).setup();
        main = controller.get();
        runService();
        return main;
    }

    /** Delivers the screen's startService intents to BPS, as the system would. */
    void runService() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only the first intent creates the service. Later ones, in this call or a later call,
            // reach the same instance through onStartCommand.
            if (service == null) {
                service = Robolectric.buildService(BPS.class, intent).create();
            }
            // Every intent gets flags 0 and start id 1.
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    /** One GPS fix, 10 s after the last one (device clock), stamped one second ahead of now. */
    void feed(double lat, double lng, float kmh, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Speed is given in km/h and stored in m/s: 36 km/h becomes 10 m/s.
        location.setSpeed(kmh / 3.6f);
        location.setAccuracy(accuracy);
        location.setBearing(95);
        location.setTime(System.currentTimeMillis() + 1000);
        // Elapsed time grows by 10 s per fix, so the first fix is at 10 s and the second at 20 s,
        // independent of the real clock.
        location.setElapsedRealtimeNanos(++fixNo * 10_000_000_000L);
        shadowOf(locationManager).simulateLocation(location);
        // Idling lets the location callbacks, and anything they post, run before the caller
        // asserts.
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Builds the screen the recording screen started for a result. */
    <T extends Activity> T screenFor(int requestCode, Class<T> screen) {
        // Takes the oldest unconsumed for-result start and fails if there is none, or if its class
        // or request code differ.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull("nothing started for " + screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Kept for returnFrom, which needs the original intent to match the request. A later
        // screenFor replaces it.
        lastStarted = started;
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    private ShadowActivity.IntentForResult lastStarted;

    /** Hands the finished screen's result back to the recording screen. */
    void returnFrom(Activity screen) {
        // Must follow screenFor for the same screen, since lastStarted is null until then. The
        // child's result code and data reach main as a delivered result would.
        shadowOf(main).receiveResult(lastStarted.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    List<Marker> markersTitled(String title) {
        List<Marker> found = new ArrayList<>();
        // Keeps only Marker overlays whose extra bundle has a bundle_marker_title equal to title.
        // Overlays without extras are skipped, and the list is empty when none match.
        for (Overlay overlay : main.baiduMap.getOverlays()) {
            if (overlay instanceof Marker && overlay.getExtraInfo() != null
                    && title.equals(overlay.getExtraInfo().getString("bundle_marker_title"))) {
                found.add((Marker) overlay);
            }
        }
        return found;
    }
}
