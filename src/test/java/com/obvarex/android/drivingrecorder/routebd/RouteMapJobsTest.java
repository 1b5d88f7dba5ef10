/*
 * Exercises MainActivity2, the recording screen, through the helpers of RouteMapTestBase. Fixes
 * are fed in through feed, and results are read from the screen's views, its baiduMap and the db
 * adapter. The tests cover live position display and fix filtering, recording with pause and
 * resume, saving and discarding, and the service's notification and GPS request interval. They
 * also cover the stored-route list, map markers, the settings panel and ads. Several tests destroy
 * the screen, call forgetBroadcastManager and open again, so the new instance starts from stored
 * preferences and the database alone.
 */
package com.obvarex.android.drivingrecorder.routebd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.database.sqlite.SQLiteDatabase;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.video.VideoListActivity;

import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The recording screen's jobs, run from MainActivity2 on fixes fed through the LocationManager. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapJobsTest extends RouteMapTestBase {

    private String text(int id) {
        // Reads a text view of the open screen as a plain string.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void livePositionShowsAcceptedFixesAndDropsOthers() {
        open();
        // The arguments are latitude, longitude, speed and an accuracy value; a speed of 36 shows
        // as "36.0".
        feed(39.9, 116.4, 36f, 10f);
        assertEquals("36.0", text(R.id.tvGpsSpeed));
        assertFalse(text(R.id.tvGpsTime).isEmpty());
        MyLocationData here = main.baiduMap.getLocationData();
        assertEquals(39.9, here.latitude, 1e-4);
        assertEquals(116.4, here.longitude, 1e-4);
        assertEquals(39.9, main.baiduMap.getMapStatus().target.latitude, 1e-4);
        // The map centres on the accepted fix at zoom 17.
        assertEquals(17f, main.baiduMap.getMapStatus().zoom, 0f);
        click(R.id.ivPosition);
        // ivPosition shows the position table.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tlPosition).getVisibility());

        feed(48.85, 2.35, 50f, 10f); // outside the accepted area
        feed(39.95, 116.45, 50f, 1500f); // too inaccurate
        // Neither rejected fix changed the speed text or the map's location, which still hold the
        // last accepted fix.
        assertEquals("36.0", text(R.id.tvGpsSpeed));
        assertEquals(39.9, main.baiduMap.getLocationData().latitude, 1e-4);
    }

    @Test
    public void recordPauseResumeAndSaveStoresTheRoute() {
        open();
        feed(39.900, 116.4, 20f, 10f);
        click(R.id.ivRoute1);
        assertEquals(main.getString(R.string.routeRecording), ShadowToast.getTextOfLatestToast());
        feed(39.901, 116.4, 40f, 10f);
        feed(39.902, 116.4, 60f, 10f);
        click(R.id.ivRoute1);
        assertEquals(main.getString(R.string.routePaused), ShadowToast.getTextOfLatestToast());
        feed(39.910, 116.4, 90f, 10f); // paused: not counted
        click(R.id.ivRoute1);
        feed(39.911, 116.4, 50f, 10f); // first fix after the pause only starts the next leg
        feed(39.912, 116.4, 30f, 10f);
        // Only three legs count: the two before the pause, and the one after the first fix that
        // follows it. Each step of 0.001 degrees of latitude is about 111 m, so the sum is roughly
        // 333 m and is shown as formatDecimal(0.333, 1).
        float distance = RecorderUtils.calculateDistance(39.900, 116.4, 39.901, 116.4)
                + RecorderUtils.calculateDistance(39.901, 116.4, 39.902, 116.4)
                + RecorderUtils.calculateDistance(39.911, 116.4, 39.912, 116.4);
        // The statistics are refreshed on a one-second timer, so idling one second fires exactly
        // one refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // one tick of the stats
        assertEquals(RecorderUtils.formatDecimal(distance / 1000f, 1), text(R.id.tvDistance));
        // The top speed is 60 from the counted fixes; the 90 fed during the pause is ignored.
        assertEquals("60.0", text(R.id.tvMaxSpeed));

        click(R.id.ivRoute2);
        // The save screen is looked up as the one started under request code 101.
        SaveRouteNameActivity save = screenFor(101, SaveRouteNameActivity.class);
        ((EditText) save.findViewById(R.id.etRouteName)).setText("Commute");
        save.findViewById(R.id.btnSave).performClick();
        returnFrom(save);

        assertEquals(main.getString(R.string.routeSaved), ShadowToast.getTextOfLatestToast());
        List<Map> routes = db.getRoutesSince(0);
        assertEquals(1, routes.size());
        Map route = routes.get(0);
        assertEquals("Commute", route.get("routeName"));
        // A tolerance of 0.5 absorbs float rounding between the screen's sum and the stored
        // distance.
        assertEquals(distance, (Float) route.get("distance"), 0.5f);
        assertEquals(60f, (Float) route.get("maxSpeed"), 0.01f);
        long duration = (Long) route.get("duration");
        // The route took well under a minute of real time, so its stored duration must fall within
        // that.
        assertTrue(duration >= 0 && duration < 60000);
        // After a save the save button is hidden until a new route is started.
        assertEquals(View.GONE, main.findViewById(R.id.ivRoute2).getVisibility());
    }

    @Test
    public void discardDeletesTheRouteAndARouteWithoutFixesIsNotSaved() {
        open();
        click(R.id.ivRoute1);
        // ROUTE_ID holds the row of the route just begun, read before saving so its removal can be
        // checked.
        long emptyRoute = RecorderUtils.getPrefLong(app, "ROUTE_ID", -1);
        click(R.id.ivRoute2);
        SaveRouteNameActivity save = screenFor(101, SaveRouteNameActivity.class);
        save.findViewById(R.id.btnSave).performClick();
        returnFrom(save);
        assertEquals(main.getString(R.string.noPoints_saveRouteFailed), ShadowToast.getTextOfLatestToast());
        // A route with no fixes is refused, and its row is removed instead of being kept empty.
        assertTrue(db.getRoute(emptyRoute).isEmpty());

        // This fix comes before the start, so the route begins with a known position.
        feed(39.900, 116.4, 20f, 10f);
        click(R.id.ivRoute1);
        long discarded = RecorderUtils.getPrefLong(app, "ROUTE_ID", -1);
        feed(39.901, 116.4, 40f, 10f);
        feed(39.902, 116.4, 40f, 10f);
        // Two recorded fixes draw one polyline for the live route.
        assertEquals(1, countLines());
        click(R.id.ivRoute2);
        save = screenFor(101, SaveRouteNameActivity.class);
        save.findViewById(R.id.btnDiscard).performClick();
        returnFrom(save);
        assertTrue(db.getRoute(discarded).isEmpty());
        assertEquals(0, countLines());
        // Discarding resets the begin time to 0; the default -1 tells a reset value from a missing
        // key.
        assertEquals(0, RecorderUtils.getPrefLong(app, "ROUTE_BEGIN_TIME", -1));
    }

    private int countLines() {
        int n = 0;
        for (Overlay overlay : main.baiduMap.getOverlays()) {
            // Only polylines are counted, since markers and other overlays share the same list.
            if (overlay instanceof Polyline) n++;
        }
        return n;
    }

    @Test
    public void leavingWhileRecordingPostsTheNotificationAndSlowsTheService() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        open();
        // While the screen is in front, the service asks for GPS every 1000 ms.
        assertEquals(1000, lastRequestInterval());
        click(R.id.ivRoute1);
        controller.pause();
        // runService lets the service handle what leaving the screen sent it, before the checks.
        runService();
        assertNotNull(shadowOf(notifications).getNotification("DrivingRecorder", 110));
        // Leaving during a recording posts notification 110 under the tag "DrivingRecorder" and
        // slows GPS requests to every 10000 ms.
        assertEquals(10000, lastRequestInterval());

        controller.resume();
        runService();
        // Coming back removes the notification and restores the 1000 ms interval.
        assertNull(shadowOf(notifications).getNotification("DrivingRecorder", 110));
        assertEquals(1000, lastRequestInterval());

        click(R.id.ivRoute1); // paused route: the service stops when the screen is left
        controller.pause();
        runService();
        assertNull(shadowOf(notifications).getNotification("DrivingRecorder", 110));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // With the route paused, leaving stops the service, and no GPS request is left standing.
        assertTrue(shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    private long lastRequestInterval() {
        List<android.location.LocationRequest> requests = shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER);
        // Exactly one request must stand, so a change of interval replaces the old request instead
        // of adding a second.
        assertEquals(1, requests.size());
        return requests.get(0).getIntervalMillis();
    }

    /** A stored route of five fixes, one every 10 s, begun an hour ago. */
    private long seedRoute(String name) {
        // Beginning an hour ago keeps the route well in the past, and each fix is timed 10 s after
        // the previous one, from begin + 10 s to begin + 50 s.
        long begin = System.currentTimeMillis() - 3_600_000L;
        long id = db.beginRoute(name);
        for (int k = 0; k < 5; k++) {
            BDLocation fix = new BDLocation();
            fix.setLatitude(39.90 + k * 0.001);
            fix.setLongitude(116.4);
            fix.setSpeed(30 + k * 5);
            fix.setDirection(185);
            fix.setRadius(5);
            // The time string uses Locale.US, so its digits and layout do not depend on the
            // machine's locale.
            fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(begin + (k + 1) * 10_000L)));
            db.insertPosition(fix);
        }
        db.endRoute(id, name, 60_000L, 444f, 26.6f, 50f, "");
        // The adapter's SQLiteDatabase is read from its private "database" field, so the route's
        // times can be set directly.
        SQLiteDatabase sql = ReflectionHelpers.getField(db, "database");
        // Pinning beginTime and endTime to a one-minute window an hour ago makes the row's
        // duration exactly 60000 ms.
        sql.execSQL("update tRoute set beginTime=?, endTime=? where _id=?", new Object[] { begin, begin + 60_000L, id });
        return id;
    }

    private void longPressFirstRoute(ListView list) {
        // A null view at position 0, so the listener has to work from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
    }

    @Test
    public void routeListShowsDrawsAndManagesStoredRoutes() {
        long id = seedRoute("Morning");
        open();
        click(R.id.ivRouteList);
        assertEquals(View.VISIBLE, main.findViewById(R.id.llRouteList).getVisibility());
        ListView list = (ListView) main.findViewById(R.id.lvMyRoute);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Morning", ((TextView) row.findViewById(R.id.tvRouteName)).getText().toString());
        // The 60000 ms route shows as "01:00", one minute.
        assertEquals("01:00", ((TextView) row.findViewById(R.id.tvRouteDuration)).getText().toString());

        // Clicking the row draws the stored route: a polyline through all five fixes and markers
        // whose extra info names their type.
        list.performItemClick(row, 0, 0);
        Polyline line = null;
        int arrows = 0;
        for (Overlay overlay : main.baiduMap.getOverlays()) {
            if (overlay instanceof Polyline) line = (Polyline) overlay;
            if (overlay.getExtraInfo() != null && "arrow".equals(overlay.getExtraInfo().getString("bundle_marker_type"))) arrows++;
        }
        assertEquals(5, line.getPoints().size());
        // Of the drawn markers, exactly one is tagged "arrow".
        assertEquals(1, arrows);

        click(R.id.tvNearbyRoute);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lvNearbyRoute).getVisibility());
        // The two tabs switch between the nearby list and the user's list, and only one is visible
        // at a time.
        assertEquals(View.GONE, list.getVisibility());
        click(R.id.tvMyRoute);
        assertEquals(View.VISIBLE, list.getVisibility());
        click(R.id.ivRouteHelp);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        longPressFirstRoute(list);
        // The long-press menu is looked up under request code 104.
        LongPressRouteListActivity menu = screenFor(104, LongPressRouteListActivity.class);
        menu.findViewById(R.id.tvSpeedChart).performClick();
        returnFrom(menu);
        Intent chart = shadowOf(main).getNextStartedActivity();
        // The speed-chart entry makes the main screen start SpeedChartActivity once the result
        // comes back.
        assertEquals(SpeedChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Morning", chart.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeName"));
        // The chart request carries the route name and an array of two long values.
        assertEquals(2, chart.getLongArrayExtra("com.obvarex.android.drivingrecorder.intentExtraName_routeTime").length);

        longPressFirstRoute(list);
        menu = screenFor(104, LongPressRouteListActivity.class);
        menu.findViewById(R.id.llRename).performClick();
        ((EditText) menu.findViewById(R.id.etName)).setText("Evening");
        menu.findViewById(R.id.btnConfirm).performClick();
        returnFrom(menu);
        // Renaming through the menu changes the stored row, not just the shown text.
        assertEquals("Evening", db.getRoute(id).get("routeName"));

        longPressFirstRoute(list);
        menu = screenFor(104, LongPressRouteListActivity.class);
        menu.findViewById(R.id.llDelete).performClick();
        menu.findViewById(R.id.btnConfirm).performClick();
        returnFrom(menu);
        assertTrue(db.getRoutesSince(0).isEmpty());
        // Deleting removes the row and refreshes the list adapter to zero rows.
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Hands back the marker screen's result as Android does once that full-screen screen had stopped this one. */
    private void returnAfterStop(Activity screen) {
        // A full-screen screen had stopped this one, so the result has to arrive after onRestart
        // and onStart and before onResume, in the order Android uses.
        controller.pause().stop().restart(); // onRestart, onStart
        returnFrom(screen);
        controller.resume();
    }

    /** Taps the marker, then its info window, and returns the marker menu it opens (request 105). */
    private LongPressRouteListActivity markerMenu(String title) {
        // Tapping the marker opens its info window, and clicking the window's view opens the
        // marker menu.
        main.baiduMap.performMarkerClick(markersTitled(title).get(0));
        main.baiduMap.getInfoWindow().getBitmapDescriptor().getView().performClick();
        return screenFor(105, LongPressRouteListActivity.class);
    }

    private String windowTitle() {
        View windowView = main.baiduMap.getInfoWindow().getBitmapDescriptor().getView();
        // Reads the title shown in the open info window.
        return ((TextView) windowView.findViewById(R.id.tvMarkerTitle)).getText().toString();
    }

    @Test
    public void markersAreNamedKeptRenamedAndDeleted() throws Exception {
        String garage = "Garage C:\\Bob"; // a backslash travels in the marker JSON (quotes are replaced on input)
        open();
        click(R.id.ivMarker);
        // Without a fix there is no position for a marker, so the click only shows a toast.
        assertEquals(main.getString(R.string.no_location_no_marker), ShadowToast.getTextOfLatestToast());
        for (String title : new String[] {"Parking", "Shop"}) {
            feed(39.9, 116.4, 0f, 10f); // each start waits for a fix again
            click(R.id.ivMarker);
            // The naming screen for a new marker is started under request code 106.
            LongPressRouteListActivity name = screenFor(106, LongPressRouteListActivity.class);
            ((EditText) name.findViewById(R.id.etName)).setText(title);
            name.findViewById(R.id.btnConfirm).performClick();
            returnAfterStop(name);
            // Each named marker is drawn exactly once.
            assertEquals(1, markersTitled(title).size());
        }

        controller.pause().stop().destroy();
        forgetBroadcastManager();
        // After the screen is destroyed and opened again, markers are drawn from the database
        // alone.
        open();
        Marker marker = markersTitled("Parking").get(0);
        // The stored marker keeps the position of the fix it was placed at.
        assertEquals(39.9, marker.getPosition().latitude, 1e-4);
        main.baiduMap.performMarkerClick(marker);
        assertEquals("Parking", windowTitle());
        main.baiduMap.performMapClick(new LatLng(39.8, 116.3)); // a tap on the map closes it
        assertNull(main.baiduMap.getInfoWindow());

        LongPressRouteListActivity menu = markerMenu("Parking");
        menu.findViewById(R.id.llRename).performClick();
        ((EditText) menu.findViewById(R.id.etName)).setText(garage);
        menu.findViewById(R.id.btnConfirm).performClick();
        returnAfterStop(menu);
        assertTrue(markersTitled("Parking").isEmpty());
        // Renaming replaces the marker on the map: the old title is gone, and the new one is drawn
        // once.
        assertEquals(1, markersTitled(garage).size());
        assertEquals(garage, windowTitle());
        // The stored JSON keeps the title, backslash included, in the "d" field of its first
        // entry.
        assertEquals(garage, new JSONObject(db.getMarkersJson(0, Long.MAX_VALUE)).getJSONArray("data").getJSONObject(0).getString("d"));

        menu = markerMenu("Shop");
        menu.findViewById(R.id.llDelete).performClick();
        menu.findViewById(R.id.btnConfirm).performClick();
        returnAfterStop(menu);
        assertTrue(markersTitled("Shop").isEmpty());
        // Deleting the marker also closes its info window.
        assertNull(main.baiduMap.getInfoWindow());
        assertFalse(db.getMarkersJson(0, Long.MAX_VALUE).contains("Shop"));

        controller.pause().stop().restart().resume(); // back from another app: drawn once, not twice
        assertEquals(1, markersTitled(garage).size());
        assertTrue(markersTitled("Shop").isEmpty());
        marker = markersTitled(garage).get(0);
        menu = markerMenu(garage); // the screen only paused under the menu
        menu.findViewById(R.id.llDelete).performClick();
        menu.findViewById(R.id.btnConfirm).performClick();
        returnFrom(menu);
        // The same Marker object taken before the delete is now removed from the map.
        assertTrue(marker.isRemoved());
        // No "d" key is left in the JSON, so no marker remains stored.
        assertFalse(db.getMarkersJson(0, Long.MAX_VALUE).contains("\"d\""));
    }

    @Test
    public void settingsPanelTogglesKeepTheirPreferencesAndOpenTheScreens() {
        // The marker is stored before opening, so it is drawn when the screen opens.
        db.insertMarker(39.9, 116.4, "Old");
        open();
        click(R.id.ivSetting);
        // vNull covers the area beside the open panel; choosing an entry closes the panel again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.vNull).getVisibility());
        click(R.id.tvTraffic);
        assertEquals(View.GONE, main.findViewById(R.id.vNull).getVisibility());
        click(R.id.ivSetting);
        click(R.id.tvSatellite);
        click(R.id.ivSetting);
        click(R.id.tvAlwaysCenter);
        click(R.id.ivSetting);
        click(R.id.tvNightDriving);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vNightDriving).getVisibility());
        assertEquals(1, markersTitled("Old").size());
        click(R.id.ivSetting);
        click(R.id.tvClearMap);
        // Clearing the map removes the drawn markers.
        assertTrue(markersTitled("Old").isEmpty());
        click(R.id.ivSetting);
        click(R.id.vNull); // a tap beside the panel closes it
        assertEquals(View.GONE, main.findViewById(R.id.vNull).getVisibility());

        controller.pause().stop().destroy();
        forgetBroadcastManager();
        open();
        // Traffic, satellite view and the always-centre toggle keep their state across a full
        // recreate, so they are read back from preferences.
        assertTrue(main.baiduMap.isTrafficEnabled());
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, main.baiduMap.getMapType());
        assertFalse(main.alwaysCenter);

        int[] entries = { R.id.tvVideoList, R.id.tvSendLocation, R.id.tvSetting, R.id.tvFeedback, R.id.tvHelp, R.id.tvRoutePlanning };
        Class<?>[] screens = { VideoListActivity.class, SendLocationActivity.class, SettingsActivity.class,
                FeedbackActivity.class, HelpActivity.class, RoutePlanningActivity.class };
        // The entries and screens arrays are parallel: entry k must start screen k, and the panel
        // is reopened before each click.
        for (int k = 0; k < entries.length; k++) {
            click(R.id.ivSetting);
            click(entries[k]);
            assertEquals(screens[k].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void adsFollowTheTrialAndAMissingGpsIsOfferedItsSettings() {
        // An install time of now puts the app inside its trial, so the ad view is hidden.
        RecorderUtils.setPrefLong(app, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        assertEquals(View.GONE, main.findViewById(R.id.ad).getVisibility());
        // The interstitial load count is taken first, so later checks compare against it.
        int interstitials = InterstitialAd.loadRequests;
        click(R.id.ivRouteList);
        // During the trial, opening the route list loads no interstitial.
        assertEquals(interstitials, InterstitialAd.loadRequests);
        // With GPS disabled, opening the screen offers a dialog whose positive button opens the
        // location source settings.
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // An install time 11 days back puts the app past its trial.
        RecorderUtils.setPrefLong(app, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis() - 11 * 86_400_000L);
        controller.pause().stop().destroy();
        forgetBroadcastManager();
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad).getVisibility());
        click(R.id.ivRouteList);
        // Past the trial, the ad view shows, and opening the route list loads exactly one
        // interstitial.
        assertEquals(interstitials + 1, InterstitialAd.loadRequests);
    }
}
