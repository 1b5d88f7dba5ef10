/*
 * Drives each upload the app makes from the screens that trigger it: device info on launch,
 * feedback from both feedback screens, route sharing and renaming, and saved costs. Each test gets
 * a RecorderServer on a free loopback port. Before each test, the server's address goes into the
 * app's preferences and AsyncTask work is redirected to a PausedExecutorService. Nothing is sent
 * until runUploads drains that executor and idles the main looper for the results posted back.
 * Cost uploads are started through HS with buildService rather than by runUploads, so those tests
 * wait on the server and poll the database with timeouts.
 */
package com.obvarex.android.drivingrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.FeedbackActivity;
import com.obvarex.android.drivingrecorder.routebd.LongPressRouteListActivity;
import com.obvarex.android.drivingrecorder.routebd.MainActivity2;
import com.obvarex.android.drivingrecorder.server.RecorderServer;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The uploads of issue 3, each from the app's own screens, against the server stand-in on 127.0.0.1. */
@RunWith(UploadJobsTest.HttpClientRunner.class)
public class UploadJobsTest {
    /**
     * Takes org.apache.http from the httpclient library alone: android-all's few classes of that
     * package (its SSLSocketFactory among them) would hide the library's, and HTTPS fails. The class
     * is named too, as Robolectric tells its sandboxes apart by classes, not packages.
     */
    public static class HttpClientRunner extends RobolectricTestRunner {
        public HttpClientRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starting from the default configuration keeps every other instrumentation setting;
            // only the two exclusions are added.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquirePackage("org.apache.http.")
                    .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
        }
    }

    /**
     * A fixed ANDROID_ID, so records stored by the server can be matched to this device through
     * their "i", "im" and "m" fields.
     */
    private static final String DEVICE = "a1b2c3d4e5f60718";

    private final Context context = RuntimeEnvironment.getApplication();
    // AsyncTask background work runs when the test says so, on the test's thread.
    private final PausedExecutorService background = new PausedExecutorService();
    private RecorderServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getPort reports the one actually bound, and
        // that is what the app is pointed at.
        server = new RecorderServer("127.0.0.1", 0);
        pointAt("127.0.0.1:" + server.getPort());
        // Set before any activity is built, so every AsyncTask started afterwards is queued on
        // background instead of running by itself.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @After
    public void stopServer() {
        server.stop();
        // shutdownNow drops tasks still queued, such as uploads a test started but never ran.
        background.shutdownNow();
    }

    private void pointAt(String serverName) {
        // The same preference file and "ServerName" key that StartTest writes; commit makes the
        // new address visible to the next activity or task at once.
        context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", serverName).commit();
    }

    /** A loopback address where nothing listens. */
    private static String deadAddress() throws Exception {
        // Binding port 0 and closing the socket at once yields a port that was free a moment ago;
        // with nothing listening on it, connections are refused and the upload fails fast.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** Runs the queued uploads, then what they posted back to the screen; returns how many ran. */
    private int runUploads() {
        // runAll executes the queued background tasks on this thread and returns how many ran,
        // which lets tests assert that a step queued one upload or none.
        int ran = background.runAll();
        // The main looper only runs posted work when idled, so onPostExecute and the toasts and
        // dialogs it shows appear only after this.
        shadowOf(Looper.getMainLooper()).idle();
        return ran;
    }

    private static Intent nextStarted(Activity activity, Class<?> screen) {
        // When nothing was started, intent is null and getComponent throws a NullPointerException
        // instead of failing with an assertion message.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** How often each field stands in the last form the endpoint received: once each. */
    private void sentOnce(String endpoint, String... names) {
        for (String name : names) {
            int count = 0;
            // The raw form body is split on '&' and each pair is matched by its "name=" prefix; a
            // body like "nm=a&fb=c&fb=c" counts fb twice and fails, and so would a value whose '&'
            // was sent unencoded.
            for (String pair : server.lastBody(endpoint).split("&"))
                count += pair.startsWith(name + "=") ? 1 : 0;
            assertEquals(name, 1, count);
        }
    }

    private static CharSequence latestDialogMessage() {
        // The latest shown dialog is the one the finished upload put up, so its message tells
        // success from failure.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    @Test
    public void launchUploadsTheDeviceInfoUntilTheServerHasIt() throws Exception {
        // The first launch points at a refused port, so its upload fails and the stored upload
        // time stays at its default 0.
        pointAt(deadAddress());
        Robolectric.buildActivity(MainActivity.class).setup();
        // The launch queued exactly one background task: the device-info upload.
        assertEquals(1, runUploads());
        assertEquals(0, RecorderUtils.getPrefLong(context, "UPLOAD_MOBILEINFO_TIME", 0));

        pointAt("127.0.0.1:" + server.getPort());
        // ShadowBuild changes the manufacturer reported to the next launch, so the server can
        // check that non-Latin text survives the form encoding.
        ShadowBuild.setManufacturer("\u5c0f\u7c73"); // non-Latin text arrives as typed
        Robolectric.buildActivity(MainActivity.class).setup();
        runUploads();
        List<Map<String, String>> infos = server.stored("uploadMobileInfo.jsp");
        // A single stored record shows that the failed first try reached nothing and the second
        // launch's upload was stored once.
        assertEquals(1, infos.size());
        assertEquals(DEVICE, infos.get(0).get("i"));
        assertEquals("\u5c0f\u7c73", infos.get(0).get("m"));
        assertEquals(context.getString(R.string.app_name_en), infos.get(0).get("an"));
        // A non-zero upload time marks the device info as delivered.
        assertTrue(RecorderUtils.getPrefLong(context, "UPLOAD_MOBILEINFO_TIME", 0) >= 10);

        Robolectric.buildActivity(MainActivity.class).setup();
        // With that time set, a third launch queues no upload at all.
        assertEquals(0, runUploads());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private Activity openFeedbackFromMenu() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the launch's device-info upload here keeps it out of the counts and stored
        // lists the feedback tests check afterwards.
        runUploads();
        shadowOf(home).clickMenuItem(R.id.miFeedback);
        return Robolectric.buildActivity(FeedbackActivity2.class, nextStarted(home, FeedbackActivity2.class)).setup().get();
    }

    @Test
    public void feedbackFromTheMenuIsStoredAndConfirmed() {
        Activity feedback = openFeedbackFromMenu();
        // The three values hold '&', '+', '=', '%' and a non-Latin letter, each of which breaks a
        // form body unless it is URL-encoded; the server must store them unchanged.
        type(feedback, R.id.etName, "J\u00f6rg");
        type(feedback, R.id.etContact, "+49 30 100%");
        type(feedback, R.id.etFeedback, "Brakes & lights: 1+1=2");
        feedback.findViewById(R.id.btnSend).performClick();
        runUploads();

        List<Map<String, String>> stored = server.stored("androidFeedback.jsp");
        assertEquals(1, stored.size());
        assertEquals("Brakes & lights: 1+1=2", stored.get(0).get("fb"));
        assertEquals("J\u00f6rg", stored.get(0).get("nm"));
        assertEquals("+49 30 100%", stored.get(0).get("p"));
        // Guards against a field being appended to the form twice, which the stored map alone
        // would hide.
        sentOnce("androidFeedback.jsp", "nm", "p", "fb");
        assertEquals(context.getString(R.string.feedbackSuccess), latestDialogMessage());
    }

    @Test
    public void emptyFeedbackIsNotSentAndAFailedSendCanBeRetried() throws Exception {
        Activity feedback = openFeedbackFromMenu();
        // With an empty feedback field the click only shows a toast, and no upload task is queued.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals(context.getString(R.string.emptyFeedback), ShadowToast.getTextOfLatestToast());
        assertEquals(0, runUploads());

        pointAt(deadAddress());
        type(feedback, R.id.etFeedback, "Hello");
        feedback.findViewById(R.id.btnSend).performClick();
        // The send button stays disabled while the upload is pending, so a second click cannot
        // queue a second send.
        assertFalse(feedback.findViewById(R.id.btnSend).isEnabled());
        runUploads();
        assertEquals(context.getString(R.string.feedbackFail), latestDialogMessage());
        // Confirming the failure dialog re-enables the send button; idling runs whatever that
        // click posted, so a retry is possible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(feedback.findViewById(R.id.btnSend).isEnabled());
        // The dead address meant no form reached the server.
        assertTrue(server.stored("androidFeedback.jsp").isEmpty());
    }

    @Test
    public void feedbackFromTheRecordingScreenIsStoredAndConfirmed() {
        MainActivity2 recorder = Robolectric.buildActivity(MainActivity2.class).setup().get();
        recorder.findViewById(R.id.tvFeedback).performClick();
        // The recording screen opens FeedbackActivity, not the FeedbackActivity2 reached from the
        // home menu, so both paths are covered.
        Activity feedback = Robolectric.buildActivity(FeedbackActivity.class, nextStarted(recorder, FeedbackActivity.class))
                .setup().get();
        type(feedback, R.id.etFeedback, "Map 50% slow");
        feedback.findViewById(R.id.btnSend).performClick();
        runUploads();

        List<Map<String, String>> stored = server.stored("androidFeedback.jsp");
        assertEquals(1, stored.size());
        assertEquals("Map 50% slow", stored.get(0).get("fb"));
        // This form also carries the device id, as "im".
        assertEquals(DEVICE, stored.get(0).get("im"));
        sentOnce("androidFeedback.jsp", "nm", "p", "fb");
        assertEquals(context.getString(R.string.feedbackSuccess), latestDialogMessage());
    }

    /** Long-presses the first listed route and clicks the given entry of the menu that opens. */
    private LongPressRouteListActivity longPressFirstRoute(MainActivity2 recorder, int entry) {
        ListView routes = (ListView) recorder.findViewById(R.id.lvMyRoute);
        // The long-click listener is called directly with position 0 and a null view, so it has to
        // work from the position alone.
        routes.getOnItemLongClickListener().onItemLongClick(routes, null, 0, 0);
        Intent request = nextStarted(recorder, LongPressRouteListActivity.class);
        // Building the menu screen with the started intent lets the clicked entry set its result,
        // which returnResult hands back.
        LongPressRouteListActivity menu = Robolectric.buildActivity(LongPressRouteListActivity.class, request).setup().get();
        menu.findViewById(entry).performClick();
        return menu;
    }

    private static void returnResult(MainActivity2 recorder, LongPressRouteListActivity menu) {
        // receiveResult finds the request code registered for the original intent and delivers the
        // code and data to the recorder's onActivityResult.
        shadowOf(recorder).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
    }

    @Test
    public void sharingARouteUploadsItAndRenamingRenamesItOnTheServer() {
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.initTables();
        // One finished route is stored straight through the database adapter, so the list has a
        // row to long-press without any recording.
        long routeId = db.beginRoute("Morning");
        db.endRoute(routeId, "Morning", 600000L, 12.5F, 30F, 60F, "_p~iF~ps|U_ulLnnqC");
        MainActivity2 recorder = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Opening the route list fills lvMyRoute before the long press.
        recorder.findViewById(R.id.ivRouteList).performClick();

        returnResult(recorder, longPressFirstRoute(recorder, R.id.llShare));
        runUploads();
        List<Map<String, String>> routes = server.stored("saveRoute2Server.jsp");
        assertEquals(1, routes.size());
        // The server record keeps the local row id as "rid" beside its own "id"; the share link is
        // built from the server's id.
        assertEquals(String.valueOf(routeId), routes.get(0).get("rid"));
        assertEquals("Morning", routes.get(0).get("rnm"));
        sentOnce("saveRoute2Server.jsp", "rnm", "mks");
        Intent chooser = shadowOf(recorder).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The link uses https on the server's port, which is why the runner keeps the httpclient
        // library's SSL classes.
        String link = "https://127.0.0.1:" + server.getPort() + "/z3/jsp2/route.jsp?id=" + routes.get(0).get("id");
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The shared text carries the link followed by an "&l=" parameter, and the link is also
        // saved in the local route row.
        assertTrue(shared, shared.contains(link + "&l="));
        assertTrue(((String) db.getRoute(routeId).get("link")).startsWith(link));

        LongPressRouteListActivity menu = longPressFirstRoute(recorder, R.id.llRename);
        type(menu, R.id.etName, "Evening");
        menu.findViewById(R.id.btnConfirm).performClick();
        returnResult(recorder, menu);
        runUploads();
        // Renaming an already shared route changes the stored server record in place: the first
        // record now holds the new name.
        assertEquals("Evening", server.stored("saveRoute2Server.jsp").get(0).get("rnm"));
        sentOnce("renameRoute2Server.jsp", "rnm");
    }

    /** Saves a parking cost in the expense book and returns the upload request it makes of HS. */
    private Intent saveParkingCost(AccountActivity2 book, String amount) {
        ((Spinner) book.findViewById(R.id.spAccountKinds)).setSelection(1);
        // The spinner's selection callback arrives through the main looper, so it is idled before
        // the amount is typed.
        shadowOf(Looper.getMainLooper()).idle();
        type(book, R.id.etAccount, amount);
        book.findViewById(R.id.btnTab1Save).performClick();
        // Saving asks for confirmation first; only the positive button leads to the upload
        // request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request is found as the next service the application started, and its component must
        // be HS.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HS.class.getName(), upload.getComponent().getClassName());
        return upload;
    }

    private static boolean allCostsSent(DatabaseAdapter db) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s, until buildCostJson finds nothing left to
        // send and returns null; the final call decides the result.
        for (int i = 0; i < 100 && db.buildCostJson(DEVICE) != null; i++)
            Thread.sleep(50);
        return db.buildCostJson(DEVICE) == null;
    }

    @Test
    public void savedCostsAreUploadedOnceAndMarkedSent() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_brand", "Brand").putString("pref_year", "2015").commit();
        DatabaseAdapter db = new DatabaseAdapter(context);
        db.initTables();
        AccountActivity2 book = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // startCommand(0, 1) delivers the upload intent with flags 0 and start id 1; awaitReceived
        // then waits up to 5000 ms for the first saveCosts form.
        Robolectric.buildService(HS.class, saveParkingCost(book, "12")).create().startCommand(0, 1);
        assertTrue(server.awaitReceived("saveCosts.jsp", 1, 5000));
        assertTrue(allCostsSent(db));
        List<Map<String, String>> costs = server.stored("saveCosts.jsp");
        assertEquals(1, costs.size());
        assertEquals(DEVICE, costs.get(0).get("m"));
        // Spinner position 1 arrives as kind "2", and the amount "12" arrives as "12.0".
        assertEquals("2", costs.get(0).get("ck"));
        assertEquals("12.0", costs.get(0).get("r3"));

        Intent second = saveParkingCost(book, "8");
        String sent = second.getStringExtra("com.obvarex.android.drivingrecorder.intentExtraName_connectionParam");
        // The second request carries only the new cost, row 2, and not row 1, which the first
        // upload marked as sent.
        assertTrue(sent, sent.contains("{'i':2,") && !sent.contains("{'i':1,"));
        Robolectric.buildService(HS.class, second).create().startCommand(0, 1);
        assertTrue(server.awaitReceived("saveCosts.jsp", 2, 5000));
        assertTrue(allCostsSent(db));
        // Two records in total show that each upload stored exactly one cost.
        assertEquals(2, server.stored("saveCosts.jsp").size());
        db.close();
    }
}
