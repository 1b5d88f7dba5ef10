/*
 * Exercises RoutePlanningActivity on its own and when launched from the recording screen, plus
 * SendLocationActivity. Planning results come back with result code 10 as a five-string array
 * under the directionPoints extra, in the order from city, from place, to city, to place, mode.
 * The recording screen turns that array into a drawn overlay and keeps the destination in the
 * database address list. The chained test depends on its order: the first plan stores an address,
 * the second reuses, deletes and then re-adds it. The final checks rely on exactly one stored
 * address remaining.
 */
package com.obvarex.android.drivingrecorder.routebd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.route.RouteLine;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.obvarex.android.drivingrecorder.MainActivity;
import com.obvarex.android.drivingrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Route planning, from the recording screen, and sending the location. */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensPlanningTest extends RouteMapTestBase {
    /**
     * Every extra key used by these screens is this prefix plus a short name.
     */
    private static final String EXTRA = "com.obvarex.android.drivingrecorder.intentExtraName_";

    /**
     * The position extra is a latitude and longitude pair with the longitude fixed at 121.5.
     */
    private static RoutePlanningActivity planning(double latitude) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoutePlanningActivity.class)
                .putExtra(EXTRA + "position", new double[] { latitude, 121.5 });
        return Robolectric.buildActivity(RoutePlanningActivity.class, intent).setup().get();
    }

    private static void type(RoutePlanningActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void routePlanningReturnsThePlacesAndTheMode() {
        // Latitude 0 stands for the case where the screen has no position of its own.
        RoutePlanningActivity a = planning(0);
        type(a, R.id.etCityFrom, "Shanghai");
        type(a, R.id.etDirectionFrom, "People's Square");
        type(a, R.id.etCityTo, "Suzhou");
        a.findViewById(R.id.ivWalking).performClick();
        // without a known position every field is needed
        shadowOf(a).clickMenuItem(R.id.miConfirm);
        // With the destination place still empty, confirming only shows no_location2 and the
        // screen stays open.
        assertEquals(a.getString(R.string.no_location2), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.etDirectionTo, "Old Town");
        shadowOf(a).clickMenuItem(R.id.miConfirm);
        assertEquals(10, shadowOf(a).getResultCode());
        // Worked result: walking was tapped, so the mode slot holds walking, while the four place
        // slots keep the typed text in input order.
        assertArrayEquals(new String[] { "Shanghai", "People's Square", "Suzhou", "Old Town", "walking" },
                shadowOf(a).getResultIntent().getStringArrayExtra(EXTRA + "directionPoints"));
    }

    /** Opens route planning from the recording screen (request 107). */
    private RoutePlanningActivity planFromRecording() {
        click(R.id.tvRoutePlanning);
        return screenFor(107, RoutePlanningActivity.class);
    }

    @Test
    public void aPlannedRouteIsDrawnAndItsDestinationKeptListedFilledAndDeleted() {
        app.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", "127.0.0.1:9").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tvTakeVideo).performClick();
        // The recording screen is built from the exact intent the home screen started, so any
        // extras that intent carries are present.
        controller = Robolectric.buildActivity(MainActivity2.class, shadowOf(home).getNextStartedActivity()).setup();
        main = controller.get();
        runService();
        // A stationary fix at 31.2, 121.5 gives the screen a current position, which the first
        // plan then uses as its origin.
        feed(31.2, 121.5, 0f, 10f);

        RoutePlanningActivity a = planFromRecording();
        assertEquals(View.GONE, a.findViewById(R.id.lvAddress).getVisibility()); // nothing kept yet
        type(a, R.id.etCityTo, "Suzhou");
        type(a, R.id.etDirectionTo, "Old Town");
        shadowOf(a).clickMenuItem(R.id.miConfirm); // by driving, from the current position
        returnFrom(a);
        // routeLine is a private overlay field read by reflection. Its origin latitude of 31.2
        // shows that the fed fix became the start point.
        RouteLine line = ReflectionHelpers.getField(main.drivingOverlay, "routeLine");
        assertEquals(31.2, line.from.location.latitude, 1e-4);
        assertEquals("Suzhou", line.to.city);
        assertEquals("Old Town", line.to.name);

        a = planFromRecording();
        ListView list = a.findViewById(R.id.lvAddress);
        assertEquals(1, list.getAdapter().getCount());
        // Focus sits on the destination city field before the item click, and the tap then fills
        // both destination fields from the kept entry.
        a.toCityEdit.requestFocus();
        shadowOf(list).performItemClick(0);
        assertEquals("Suzhou", a.toCityEdit.getText().toString());
        assertEquals("Old Town", a.toDirectionEdit.getText().toString());
        // The long press selects the entry, and context item 0 then removes it from both the list
        // and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertTrue(a.onContextItemSelected(new RoboMenuItem(0)));
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(db.getAddresses().isEmpty());

        type(a, R.id.etCityFrom, "Shanghai");
        type(a, R.id.etDirectionFrom, "People's Square");
        // This time both origin fields are filled and walking is chosen, so the result goes to
        // walkingOverlay instead of drivingOverlay.
        a.findViewById(R.id.ivWalking).performClick();
        shadowOf(a).clickMenuItem(R.id.miConfirm);
        returnFrom(a);
        line = ReflectionHelpers.getField(main.walkingOverlay, "routeLine");
        assertEquals("People's Square", line.from.name);
        assertEquals("Old Town", line.to.name);
        // The destination deleted above is stored again after this plan, as the first stored
        // address.
        assertEquals("Old Town", ((java.util.Map) db.getAddresses().get(0)).get("address"));

        // no destination: the screen says so and makes no search
        main.onActivityResult(107, 10, new Intent().putExtra(EXTRA + "directionPoints",
                new String[] { "Shanghai", "Bund", "Suzhou", "", "walking" }));
        idle();
        assertEquals(main.getString(R.string.no_destination), ShadowToast.getTextOfLatestToast());
        // The walking line still starts at People's Square, which shows the rejected result left
        // the earlier route on screen.
        assertEquals("People's Square", ((RouteLine) ReflectionHelpers.getField(main.walkingOverlay, "routeLine")).from.name);

        // a search that brings back no result at all is told as "not found"
        new RoutePlanResultListener(main, "Shanghai", "", "Suzhou", "Old Town",
                RoutePlanSearch.newInstance()).onGetDrivingRouteResult(null);
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        // The count stays at 1, so a search with no result adds no address.
        assertEquals(1, db.getAddresses().size());
    }

    @Test
    public void withAPositionTheOriginMayStayEmptyAndTheKeyboardSubmits() {
        RoutePlanningActivity a = planning(31.2);
        shadowOf(getMainLooper()).idle(); // the reverse geocoding answers "not found": no city hint
        assertEquals("", a.toCityEdit.getHint().toString());
        type(a, R.id.etCityTo, "Suzhou");
        type(a, R.id.etDirectionTo, "Old Town");
        // The search key on the destination place field submits the same way the confirm menu item
        // does.
        a.toDirectionEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Worked result: with a position known, empty origin fields are allowed and passed on as
        // empty strings. The mode defaults to driving because no mode was tapped.
        assertEquals(10, shadowOf(a).getResultCode());
        assertArrayEquals(new String[] { "", "", "Suzhou", "Old Town", "driving" },
                shadowOf(a).getResultIntent().getStringArrayExtra(EXTRA + "directionPoints"));
    }

    @Test
    public void sendLocationWaitsForAFixThenSharesIt() {
        SendLocationActivity a = Robolectric.buildActivity(SendLocationActivity.class).setup().get();
        Button send = a.findViewById(R.id.btnSend);
        // Sending stays disabled until a fix arrives.
        assertFalse(send.isEnabled());
        // the location service is asked for fixes every second
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(1, service.getIntExtra(EXTRA + "locationInterval", 0));

        // the service runs and a GPS fix arrives
        Robolectric.buildService(BPS.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(a.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Idling delivers the fix and its follow-up work, after which the button is enabled.
        shadowOf(getMainLooper()).idle();
        assertTrue(send.isEnabled());

        ((EditText) a.findViewById(R.id.etMsg)).setText("I'm here");
        send.performClick();
        // Send opens a chooser, and the shared text sits inside the chooser's wrapped
        // EXTRA_INTENT.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Worked text: latitude 31.25 and longitude 121.5 appear as ll=31.25,121.5 and accuracy 8
        // as a=8. The typed message ends the text, with its apostrophe turned into a backtick.
        assertTrue(text, text.contains("ll=31.25,121.5&"));
        assertTrue(text, text.contains("&a=8&"));
        assertTrue(text, text.endsWith("I`m here"));
    }
}
