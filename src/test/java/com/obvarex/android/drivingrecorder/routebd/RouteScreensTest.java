/*
 * Drives the smaller screens one at a time, without the recording screen or its service. Each
 * screen is built from a plain intent, and the test reads the result code and data it sets.
 * LongPressRouteListActivity is run in its three action modes and SaveRouteNameActivity through
 * its three buttons. The route settings fragment is tested through its list preferences and
 * HelpActivity through its adapter. SpeedChartActivity is checked against positions written to the
 * database beforehand.
 */
package com.obvarex.android.drivingrecorder.routebd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The screens the recording screen opens: long press actions, save route, settings, help, speed chart. */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensTest {
    /**
     * Every extra key these screens read or write is this prefix plus a short name.
     */
    private static final String EXTRA = "com.obvarex.android.drivingrecorder.intentExtraName_";

    /**
     * Every long-press screen opens on a route called Morning, and action chooses which options
     * show.
     */
    private static LongPressRouteListActivity longPress(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongPressRouteListActivity.class)
                .putExtra(EXTRA + "action", action).putExtra(EXTRA + "routeName", "Morning");
        return Robolectric.buildActivity(LongPressRouteListActivity.class, intent).setup().get();
    }

    /**
     * Clicks happen in the given order, so an option can be picked and then confirmed in one call.
     */
    private static void click(Activity activity, int... ids) {
        for (int id : ids)
            activity.findViewById(id).performClick();
    }

    @Test
    public void longPressActionsReturnTheirResultCodes() {
        LongPressRouteListActivity a = longPress("action_longpress_routelist");
        // Delete followed by confirm finishes with code 3.
        click(a, R.id.llDelete, R.id.btnConfirm);
        assertEquals(3, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        a = longPress("action_longpress_routelist");
        // Rename shows the name field, and confirming returns code 4 with the new name under the
        // routeName key.
        click(a, R.id.llRename);
        ((EditText) a.findViewById(R.id.etName)).setText("Evening");
        click(a, R.id.btnConfirm);
        assertEquals(4, shadowOf(a).getResultCode());
        assertEquals("Evening", shadowOf(a).getResultIntent().getStringExtra(EXTRA + "routeName"));

        a = longPress("action_longpress_routelist");
        // Share and speed chart act on a single tap, returning codes 5 and 6, and need no confirm.
        click(a, R.id.llShare);
        assertEquals(5, shadowOf(a).getResultCode());
        a = longPress("action_longpress_routelist");
        click(a, R.id.tvSpeedChart);
        assertEquals(6, shadowOf(a).getResultCode());
        a = longPress("action_longpress_routelist");
        // Cancelling a started rename returns RESULT_CANCELED, so the caller sees no action.
        click(a, R.id.llRename, R.id.btnCancel);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());

        // a marker's info window offers no share and no chart; its delete asks about the marker
        a = longPress("action_click_infowindow");
        assertEquals(View.GONE, a.findViewById(R.id.llShare).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvSpeedChart).getVisibility());
        click(a, R.id.llDelete);
        assertEquals(a.getString(R.string.deleteMarkerHint), ((TextView) a.findViewById(R.id.tvDelete)).getText().toString());

        // naming a new marker opens on the name field and saves it as a rename
        a = longPress("action_new_markername");
        // In this mode the name field is shown at once, without any option being tapped first.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llContent).getVisibility());
        ((EditText) a.findViewById(R.id.etName)).setText("Fuel");
        click(a, R.id.btnConfirm);
        assertEquals(4, shadowOf(a).getResultCode());
        assertEquals("Fuel", shadowOf(a).getResultIntent().getStringExtra(EXTRA + "routeName"));
    }

    @Test
    public void saveRouteScreenSavesGoesBackOrDiscards() {
        SaveRouteNameActivity a = Robolectric.buildActivity(SaveRouteNameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etRouteName)).setText("  To work ");
        ((CheckBox) a.findViewById(R.id.cbxShare)).setChecked(true);
        // Worked case: the typed name has spaces on both ends and comes back trimmed as To work,
        // with result code 1 and the share box's checked state.
        click(a, R.id.btnSave);
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("To work", shadowOf(a).getResultIntent().getStringExtra(EXTRA + "routeName"));
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra(EXTRA + "shareChecked", false));

        a = Robolectric.buildActivity(SaveRouteNameActivity.class).setup().get();
        click(a, R.id.btnBack);
        // Back finishes with -1, the same value as Activity.RESULT_OK; discard finishes with -2.
        assertEquals(-1, shadowOf(a).getResultCode());
        a = Robolectric.buildActivity(SaveRouteNameActivity.class).setup().get();
        click(a, R.id.btnDiscard);
        assertEquals(-2, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    private static RoutePreferencesFragment openSettings() {
        SettingsActivity a = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen places the fragment in android.R.id.content, so it is fetched from
        // there.
        return (RoutePreferencesFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Chooses a list entry as the preference dialog does: the change listener first, then the value. */
    private static void choose(RoutePreferencesFragment f, String key, String value) {
        ListPreference pref = (ListPreference) f.findPreference(key);
        // A false return from the listener vetoes the choice, and the value is then not stored.
        if (pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value))
            pref.setValue(value);
    }

    @Test
    public void routeSettingsShowAndKeepTheirSummaries() {
        // Video quality 6 and an empty display-days value are stored before the screen opens,
        // while the background interval is left unset.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("pref_video_quality", "6").putString("pref_route_display_days", "").commit();
        RoutePreferencesFragment f = openSettings();
        // Worked summaries: quality 6 reads 1080P, an empty day count shows 365 days, and the
        // unset background interval shows 10 seconds.
        assertEquals("1080P", f.findPreference("pref_video_quality").getSummary().toString());
        assertEquals("365 " + f.getString(R.string.day), f.findPreference("pref_route_display_days").getSummary().toString());
        assertEquals("10 " + f.getString(R.string.second), f.findPreference("pref_location_interval_background").getSummary().toString());

        choose(f, "pref_distance_unit", "3");
        choose(f, "pref_audio_record", "0");
        choose(f, "pref_speed_display_when_replay", "0");
        assertEquals("Nautical mile", f.findPreference("pref_distance_unit").getSummary().toString());
        assertEquals("Without sound", f.findPreference("pref_audio_record").getSummary().toString());
        assertEquals("Hide the speed", f.findPreference("pref_speed_display_when_replay").getSummary().toString());

        // Reopening builds a new fragment, so the summaries here come from the stored values, not
        // from the earlier fragment.
        f = openSettings();
        assertEquals("Nautical mile", f.findPreference("pref_distance_unit").getSummary().toString());
        assertEquals("Without sound", f.findPreference("pref_audio_record").getSummary().toString());
    }

    @Test
    public void helpShowsItsFiveGroups() {
        HelpActivity a = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.elvHelp);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        // Group 1 holds ten entries, and expandGroup returns true because the group was collapsed.
        assertEquals(10, list.getExpandableListAdapter().getChildrenCount(1));
        assertTrue(list.expandGroup(1));
    }

    private static void addPosition(DatabaseAdapter db, String time, float speed) {
        // Every position shares one place and differs only in time and speed.
        BDLocation location = new BDLocation();
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        location.setSpeed(speed);
        location.setTime(time);
        db.insertPosition(location);
    }

    @Test
    public void speedChartShowsTheRouteSpeeds() {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.initTables();
        addPosition(db, "2026-05-01 08:00:00", 20f);
        addPosition(db, "2026-05-01 08:00:10", 35.5f);
        addPosition(db, "2026-05-01 08:00:20", 42f);
        addPosition(db, "2026-05-01 09:00:00", 90f); // after the route
        // The adapter is closed once the rows are written, before the chart screen opens.
        db.close();
        // The route window runs from 08:00:00 to 30 s later, so the 09:00:00 row falls outside it.
        long begin = java.sql.Timestamp.valueOf("2026-05-01 08:00:00").getTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeedChartActivity.class)
                .putExtra(EXTRA + "routeName", "Morning").putExtra(EXTRA + "routeSpeed", 32.5f)
                .putExtra(EXTRA + "routeTime", new long[] { begin, begin + 30000 });
        SpeedChartActivity a = Robolectric.buildActivity(SpeedChartActivity.class, intent).setup().get();
        // Worked window: the rows at 08:00:00, 08:00:10 and 08:00:20 lie inside it, giving speeds
        // 20, 35.5 and 42 in time order. The first label is the hour and minute of the first row.
        assertEquals(Arrays.asList(20f, 35.5f, 42f), a.speeds);
        assertEquals("08:00", a.timeLabels.get(0));
        assertTrue(((TextView) a.findViewById(R.id.tvChartTitle)).getText().toString().startsWith("Morning"));
        // No toast appears when positions were found.
        assertNull(ShadowToast.getLatestToast());

        // a route without stored positions says so
        intent.putExtra(EXTRA + "routeTime", new long[] { begin + 60000, begin + 90000 });
        // The shifted window runs from 60 s to 90 s after begin, and no row was stored in that
        // span.
        a = Robolectric.buildActivity(SpeedChartActivity.class, intent).setup().get();
        // Idling runs the pending main-thread work before the toast is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(a.getString(R.string.no_speed), ShadowToast.getTextOfLatestToast());
        assertFalse(a.speeds.size() > 0);
    }
}
