package com.obvarex.android.drivingrecorder.routebd;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.obvarex.android.drivingrecorder.R;
import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Route planning and sending the location. */
@RunWith(RobolectricTestRunner.class)
public class RouteScreensPlanningTest {
    private static final String EXTRA = "com.obvarex.android.drivingrecorder.intentExtraName_";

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
        RoutePlanningActivity a = planning(0);
        type(a, R.id.etCityFrom, "Shanghai");
        type(a, R.id.etDirectionFrom, "People's Square");
        type(a, R.id.etCityTo, "Suzhou");
        a.findViewById(R.id.ivWalking).performClick();
        // without a known position every field is needed
        shadowOf(a).clickMenuItem(R.id.miConfirm);
        assertEquals(a.getString(R.string.no_location2), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        type(a, R.id.etDirectionTo, "Old Town");
        shadowOf(a).clickMenuItem(R.id.miConfirm);
        assertEquals(10, shadowOf(a).getResultCode());
        assertArrayEquals(new String[] { "Shanghai", "People's Square", "Suzhou", "Old Town", "walking" },
                shadowOf(a).getResultIntent().getStringArrayExtra(EXTRA + "directionPoints"));
    }

    @Test
    public void theRecordingScreenSearchesThePlannedRoute() {
        MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
        main.findViewById(R.id.tvRoutePlanning).performClick();
        Intent planIntent = shadowOf(main).getNextStartedActivity();
        RoutePlanningActivity a = Robolectric.buildActivity(RoutePlanningActivity.class, planIntent).setup().get();
        type(a, R.id.etCityFrom, "Shanghai");
        type(a, R.id.etDirectionFrom, "People's Square");
        type(a, R.id.etCityTo, "Suzhou");
        type(a, R.id.etDirectionTo, "Old Town");
        shadowOf(a).clickMenuItem(R.id.miConfirm);
        shadowOf(main).receiveResult(planIntent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        shadowOf(getMainLooper()).idle();
        // the route search (a server) answers "not found": the screen says so
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());

        Intent noDestination = new Intent().putExtra(EXTRA + "directionPoints",
                new String[] { "Shanghai", "People's Square", "Suzhou", "", "walking" });
        shadowOf(main).receiveResult(planIntent, 10, noDestination);
        assertEquals(main.getString(R.string.no_destination), ShadowToast.getTextOfLatestToast());

        // a search that brings back no result at all is told as "not found" too
        new RoutePlanResultListener(main, "Shanghai", "", "Suzhou", "Old Town",
                com.baidu.mapapi.search.route.RoutePlanSearch.newInstance()).onGetDrivingRouteResult(null);
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withAPositionTheOriginMayStayEmptyAndTheKeyboardSubmits() {
        RoutePlanningActivity a = planning(31.2);
        shadowOf(getMainLooper()).idle(); // the reverse geocoding answers "not found": no city hint
        assertEquals("", a.toCityEdit.getHint().toString());
        type(a, R.id.etCityTo, "Suzhou");
        type(a, R.id.etDirectionTo, "Old Town");
        a.toDirectionEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertEquals(10, shadowOf(a).getResultCode());
        assertArrayEquals(new String[] { "", "", "Suzhou", "Old Town", "driving" },
                shadowOf(a).getResultIntent().getStringArrayExtra(EXTRA + "directionPoints"));
    }

    @Test
    public void savedAddressesListFillAndDelete() {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.initTables();
        db.insertAddress("Hangzhou", "West Lake");
        db.insertAddress("Suzhou", "Old Town");
        db.close();
        RoutePlanningActivity a = planning(0);
        ListView list = a.findViewById(R.id.lvAddress);
        assertEquals(2, list.getAdapter().getCount());
        int suzhou = "Suzhou".equals(((java.util.Map) list.getAdapter().getItem(0)).get("city")) ? 0 : 1;

        a.toCityEdit.requestFocus();
        shadowOf(list).performItemClick(suzhou);
        assertEquals("Suzhou", a.toCityEdit.getText().toString());
        assertEquals("Old Town", a.toDirectionEdit.getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, null, suzhou, 0);
        assertTrue(a.onContextItemSelected(new RoboMenuItem(0)));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hangzhou", ((java.util.Map) list.getAdapter().getItem(0)).get("city"));
        db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.initTables();
        assertEquals(1, db.getAddresses().size());
        db.close();
    }

    @Test
    public void sendLocationWaitsForAFixThenSharesIt() {
        SendLocationActivity a = Robolectric.buildActivity(SendLocationActivity.class).setup().get();
        Button send = a.findViewById(R.id.btnSend);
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
        shadowOf(getMainLooper()).idle();
        assertTrue(send.isEnabled());

        ((EditText) a.findViewById(R.id.etMsg)).setText("I'm here");
        send.performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("ll=31.25,121.5&"));
        assertTrue(text, text.contains("&a=8&"));
        assertTrue(text, text.endsWith("I`m here"));
    }
}
