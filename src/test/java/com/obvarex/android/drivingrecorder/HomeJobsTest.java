/*
 * Drives the home screen's menu items and buttons under Robolectric and follows each screen they
 * start: road assistance with its location service, help-message chooser and call button, the
 * settings fragment with its summaries and checks, the help list, the more-apps page and the
 * pay-gated statistics flow. Each test gets an intent from the home screen, either through
 * fromMenu or a click, builds the target activity with that intent, and then runs the main looper
 * with idle or idleFor so that posted handler work finishes before it asserts. setUp rewrites the
 * state that tests share before each one: the server preference, a fixed ANDROID_ID that later
 * shows up in the payment URL and the password summary, and the LocalBroadcastManager singleton.
 */
package com.obvarex.android.drivingrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.common.RecorderUtils;
import com.obvarex.android.drivingrecorder.routebd.BPS;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen's menu jobs: road assistance, help messages, settings, help, more apps. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * This is the prefix the code under test uses for intent extra keys. Tests append the extra's
     * name to it, for example EXTRA + "locationInterval".
     */
    private static final String EXTRA = "com.obvarex.android.drivingrecorder.intentExtraName_";
    private Context context;

    @Before
    public void setUp() {
        // Preference writes go through the application context, so activities built later in the
        // same test read the values written here.
        context = RuntimeEnvironment.getApplication();
        // the home screen's device-info upload goes to loopback port 9, where nothing listens
        context.getSharedPreferences("com.obvarex.android.drivingrecorder.prefs", Context.MODE_PRIVATE).edit()
                .putString("ServerName", "127.0.0.1:9").commit();
        // A fixed device id lets later assertions be exact. The payment page URL must end with
        // "?ai=" followed by this id, and the settings password summary is derived from it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0123abcdef");
        // the support library keeps one LocalBroadcastManager per process, bound to an earlier test's main looper
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Opens the home screen, picks a menu item and returns the screen it starts. */
    static Intent fromMenu(int item) {
        // setup() runs create, start and resume, so the options menu exists before clickMenuItem
        // is called.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(item);
        // Only the started intent is returned, not a running activity, so callers pass it to
        // Robolectric.buildActivity themselves. The result is null if the menu item started
        // nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void idle() {
        // This runs every task that is due now on the main looper without moving the clock
        // forward. Delayed posts need idleFor instead.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Turns the GPS provider on in the shadow LocationManager before a screen checks it, and
     * returns the manager so the caller can feed it a simulated fix.
     */
    private LocationManager gpsOn() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return lm;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // id is not found under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void roadAssistanceSendsTheFixWithTheChosenMessage() {
        // GPS has to be enabled before the screen is built, because the screen reads the provider
        // state as it starts.
        LocationManager lm = gpsOn();
        ActivityController<RoadAssistanceActivity> controller =
                Robolectric.buildActivity(RoadAssistanceActivity.class, fromMenu(R.id.miRoadAssistance)).setup();
        RoadAssistanceActivity road = controller.get();
        View send = road.findViewById(R.id.btnSend);
        // The send button stays disabled until a location fix has arrived.
        assertFalse(send.isEnabled());
        assertEquals(road.getString(R.string.waitForLocation0), text(road.getWindow().getDecorView(), R.id.tvGpsHint));
        // One second on the clock moves the hint one stage forward, from waitForLocation0 to
        // waitForLocation1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(road.getString(R.string.waitForLocation1), text(road.getWindow().getDecorView(), R.id.tvGpsHint));

        // The screen asks BPS for location updates, using the locationInterval extra set to 1.
        Intent service = shadowOf(road).getNextStartedService();
        assertEquals(BPS.class.getName(), service.getComponent().getClassName());
        assertEquals(1, service.getIntExtra(EXTRA + "locationInterval", 0));
        // BPS is created and started with the captured intent, so a running service exists to
        // receive the simulated fix below.
        Robolectric.buildService(BPS.class, service).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setAccuracy(12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        // The fix reaches the screen through work posted to the main looper, so the looper must
        // run before the button state is checked.
        idle();
        assertTrue(send.isEnabled());
        assertTrue(text(road.getWindow().getDecorView(), R.id.tvGpsHint).startsWith(road.getString(R.string.locationSuccess)));

        ((Spinner) road.findViewById(R.id.spMsg)).setSelection(2);
        // Idling lets the spinner's selection listener run before the click reads the chosen
        // message.
        idle();
        send.performClick();
        // Sending opens a chooser. The actual share intent and its text are inside the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(road).getNextStartedActivity();
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The coordinates appear in the shared text as "ll=lat,lon&". Spinner position 2 puts the
        // text of sos3 at the end.
        assertTrue(shared, shared.contains("ll=31.25,121.5&"));
        assertTrue(shared, shared.endsWith(road.getString(R.string.sos3)));

        // leaving the screen stops the location service and the refresh loop, though GPS was turned off meanwhile
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // On pause, the screen starts the service again with locationInterval -1 and clears
        // message 6 from statusHandler. It does this even though GPS is now off.
        controller.pause();
        assertEquals(-1, shadowOf(road).getNextStartedService().getIntExtra(EXTRA + "locationInterval", 0));
        assertFalse(road.statusHandler.hasMessages(6));
    }

    @Test
    public void waitHintRefreshRunsOnceWhileWaitingAndStopsAtTheFix() {
        gpsOn();
        ActivityController<RoadAssistanceActivity> controller =
                Robolectric.buildActivity(RoadAssistanceActivity.class).setup();
        RoadAssistanceActivity road = controller.get();
        // A pause and resume cycle must not leave two refresh loops queued at once.
        controller.pause().resume();
        idle();
        // one loop after pause and resume: the hint moved one stage per second, not two
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(road.getString(R.string.waitForLocation3), text(road.getWindow().getDecorView(), R.id.tvGpsHint));
        // Setting fixTime to the current time lets the next refresh tick count as a fresh fix. One
        // more second then enables send and leaves no message 6 queued.
        road.fixTime = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(road.sendButton.isEnabled());
        assertFalse(road.statusHandler.hasMessages(6));
    }

    @Test
    public void chooseMsgAddsEditsAndDeletesHelpMessages() {
        ActivityController<RoadAssistanceActivity> controller =
                Robolectric.buildActivity(RoadAssistanceActivity.class, fromMenu(R.id.miRoadAssistance)).setup();
        RoadAssistanceActivity road = controller.get();
        Spinner spinner = (Spinner) road.findViewById(R.id.spMsg);
        // The spinner holds seven entries. The last one, at index 6, is the more2 entry, which
        // opens the chooser instead of picking a message.
        assertEquals(7, spinner.getCount());
        assertEquals(road.getString(R.string.more2), spinner.getItemAtPosition(6));
        // Choosing index 6 starts ChooseMsg for a result, so it is read with
        // getNextStartedActivityForResult.
        spinner.setSelection(6);
        idle();
        Intent pick = shadowOf(road).getNextStartedActivityForResult().intent;
        assertEquals(ChooseMsg.class.getName(), pick.getComponent().getClassName());

        // add
        ChooseMsg choose = Robolectric.buildActivity(ChooseMsg.class, pick).setup().get();
        ((TextView) choose.findViewById(R.id.etMsg)).setText("Flat tyre");
        choose.findViewById(R.id.btnConfirm).performClick();
        // Confirming a new message finishes ChooseMsg with result code 1.
        assertEquals(1, shadowOf(choose).getResultCode());
        // The result is delivered between pause and resume, the same order the framework uses for
        // a screen coming back to the front.
        controller.pause();
        shadowOf(road).receiveResult(pick, 1, shadowOf(choose).getResultIntent());
        controller.resume();
        idle();
        // The returned message is selected in the spinner.
        assertEquals("Flat tyre", spinner.getSelectedItem());

        // edit
        choose = Robolectric.buildActivity(ChooseMsg.class, pick).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.lvMsg);
        // A new ChooseMsg lists seven rows. The added message sits at position 6.
        assertEquals(7, list.getCount());
        // Clicking a row loads its text into etMsg, so the next confirm replaces that row instead
        // of adding another.
        list.performItemClick(null, 6, 6);
        assertEquals("Flat tyre", text(choose.getWindow().getDecorView(), R.id.etMsg));
        ((TextView) choose.findViewById(R.id.etMsg)).setText("Flat tyre, need a jack");
        choose.findViewById(R.id.btnConfirm).performClick();

        // delete by long press
        choose = Robolectric.buildActivity(ChooseMsg.class, pick).setup().get();
        list = (ListView) choose.findViewById(R.id.lvMsg);
        // A fresh ChooseMsg reading the edited text shows that the edit was saved, not just held
        // in the earlier instance.
        assertEquals("Flat tyre, need a jack", ((MsgListAdapter) list.getAdapter()).getItemText(6));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 6, 6);
        // The first item of the long-press dialog deletes the row, leaving six.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(6, list.getAdapter().getCount());
        // A newly built ChooseMsg also counts six rows, so the deletion was saved.
        assertEquals(6, Robolectric.buildActivity(ChooseMsg.class, pick).setup().get()
                .<ListView>findViewById(R.id.lvMsg).getCount());
    }

    @Test
    public void callDialsTheInsurancePhoneOrAsksForIt() {
        RoadAssistanceActivity road =
                Robolectric.buildActivity(RoadAssistanceActivity.class, fromMenu(R.id.miRoadAssistance)).setup().get();
        // With no insurance phone set, tapping call opens the settings screen and shows a toast.
        road.findViewById(R.id.btnCall).performClick();
        assertEquals(MyPreferencesActivity.class.getName(),
                shadowOf(road).getNextStartedActivity().getComponent().getClassName());
        assertEquals(road.getString(R.string.pleaseSetInsurancePhone), ShadowToast.getTextOfLatestToast());

        // The stored phone number has spaces around it. The dial URI below shows them trimmed to
        // "tel:95500".
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_insurancePhone", " 95500 ").commit();
        road.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(road).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95500", dial.getDataString());
    }

    /** Clicks a preference in the settings list; for a text preference types the value and presses OK. */
    private static void edit(PreferenceFragment fragment, String key, String value) {
        // The helper matches by reference, so the key must name a preference that is shown in the
        // fragment's list.
        Preference pref = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The loop scans the adapter for the row holding this preference and clicks it the way a
        // tap would. The tap toggles a checkbox, or opens the dialog of an EditTextPreference.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
        // value is only used for text preferences, so passing null is fine for a checkbox.
        if (pref instanceof EditTextPreference) {
            ((EditTextPreference) pref).getEditText().setText(value);
            ((AlertDialog) ((EditTextPreference) pref).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets any toast or summary update posted by the change listener run before the
            // caller asserts.
            idle();
        }
    }

    private static PreferenceFragment settings(Intent intent) {
        MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class, intent).setup().get();
        // The preference fragment is placed in android.R.id.content, so that is where it is looked
        // up.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void settingsShowSummariesAndKeepValues() {
        Intent intent = fromMenu(R.id.miSetting);
        PreferenceFragment fragment = settings(intent);
        // the password summary shows the last six id characters with hex letters as digits
        assertEquals(context.getString(R.string.pwd_summary) + "012345", fragment.findPreference("pref_pwd").getSummary().toString());
        // Before any edit, the mileage summary shows "5000".
        assertEquals("5000", fragment.findPreference("pref_mileage").getSummary().toString());

        edit(fragment, "pref_brand", "Lada");
        assertEquals("Lada", fragment.findPreference("pref_brand").getSummary().toString());
        // One click toggles the checkbox on. The value is also written under the RecorderUtils key
        // "TakeVideo".
        edit(fragment, "pref_take_video", null);
        assertTrue(((CheckBoxPreference) fragment.findPreference("pref_take_video")).isChecked());
        assertTrue(RecorderUtils.getPrefBoolean(context, "TakeVideo", false));
        edit(fragment, "pref_video_period", "5");
        assertEquals("5", fragment.findPreference("pref_video_period").getSummary().toString());
        // The period is entered in minutes and stored in milliseconds: 5 × 60 × 1000 = 300000.
        assertEquals(300000, RecorderUtils.getPrefInt(context, "MaxVideoDurationInMs", 0));

        // A new activity built from the same intent and then recreated must rebuild its fragment
        // from the saved preferences.
        ActivityController<MyPreferencesActivity> screen = Robolectric.buildActivity(MyPreferencesActivity.class, intent).setup();
        screen.recreate(); // as on rotation: the framework makes the fragment anew
        fragment = (PreferenceFragment) screen.get().getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Lada", fragment.findPreference("pref_brand").getSummary().toString());
        assertTrue(((CheckBoxPreference) fragment.findPreference("pref_take_video")).isChecked());
    }

    @Test
    public void settingsRejectEmptyValuesShortLoginNamesAndNonNumbers() {
        PreferenceFragment fragment = settings(fromMenu(R.id.miSetting));
        // A blank value is rejected with the emptyString toast, and the summary keeps its default
        // text.
        edit(fragment, "pref_year", " ");
        assertEquals(context.getString(R.string.emptyString), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.year_summary), fragment.findPreference("pref_year").getSummary().toString());

        // Seven digits are rejected with inputCorrectMobileNo, while eight digits are accepted and
        // shown as the summary.
        edit(fragment, "pref_login_name", "1234567");
        assertEquals(context.getString(R.string.inputCorrectMobileNo), ShadowToast.getTextOfLatestToast());
        assertEquals(context.getString(R.string.login_name_summary), fragment.findPreference("pref_login_name").getSummary().toString());
        edit(fragment, "pref_login_name", "12345678");
        assertEquals("12345678", fragment.findPreference("pref_login_name").getSummary().toString());

        // A value that is not a number gets the shouldBeInteger toast, and MaxVideoDurationInMs is
        // never written, so it reads as the default 0.
        edit(fragment, "pref_video_period", "five");
        assertEquals(context.getString(R.string.shouldBeInteger), ShadowToast.getTextOfLatestToast());
        assertEquals(0, RecorderUtils.getPrefInt(context, "MaxVideoDurationInMs", 0));
        // The GPS interval is stored unscaled: "30" becomes 30 under "GPSInterval".
        edit(fragment, "pref_gps_interval", "30");
        assertEquals(30, RecorderUtils.getPrefInt(context, "GPSInterval", 0));
    }

    @Test
    public void helpListsItsGroupsAndTexts() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, fromMenu(R.id.miHelp)).setup().get();
        ExpandableListView list = (ExpandableListView) help.findViewById(R.id.elvHelp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // These are the expected child counts for groups 0 to 5. Group 2 has nine children, so its
        // last child is at index 8.
        int[] children = {3, 5, 9, 2, 1, 1};
        assertEquals(children.length, adapter.getGroupCount());
        for (int g = 0; g < children.length; g++) {
            assertEquals(children[g], adapter.getChildrenCount(g));
        }
        // Each group is a Map whose "helphead" entry holds the header text. Group 2 shows hh3.
        assertEquals(help.getString(R.string.hh3), ((Map) adapter.getGroup(2)).get("helphead"));
        assertTrue(list.expandGroup(2));
        // Child 8 of group 2 is the ninth text in that group, which is ht39.
        View child = adapter.getChildView(2, 8, true, null, list);
        assertEquals(help.getString(R.string.ht39), text(child, R.id.helptext));
    }

    @Test
    public void moreAppsToggleTheirTextAndOpenTheDownloadLink() {
        AllAppsActivity2 apps = Robolectric.buildActivity(AllAppsActivity2.class, fromMenu(R.id.miDownload)).setup().get();
        View block = apps.findViewById(R.id.incWqb);
        View main = block.findViewById(R.id.llMain);
        assertEquals(apps.getString(R.string.wqb), text(block, R.id.tvAppName));
        // The app's detail block llMain starts hidden. Each click on the block flips it between
        // GONE and VISIBLE.
        assertEquals(View.GONE, main.getVisibility());
        block.performClick();
        assertEquals(View.VISIBLE, main.getVisibility());
        block.performClick();
        assertEquals(View.GONE, main.getVisibility());
        // Download opens the store page through an ACTION_VIEW intent.
        block.findViewById(R.id.tvDownload).performClick();
        Intent store = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/"));

        // The new qualifiers apply only to activities built after this call. Under zh-rCN the
        // download link is a direct https .apk link instead of the store page.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        apps = Robolectric.buildActivity(AllAppsActivity2.class).setup().get();
        apps.findViewById(R.id.incWqb).findViewById(R.id.tvDownload).performClick();
        String link = shadowOf(apps).getNextStartedActivity().getDataString();
        assertFalse(link, link.startsWith("https://play.google.com/"));
        assertTrue(link, link.startsWith("https://"));
        assertTrue(link, link.endsWith(".apk"));
    }

    /** Picks the pay-gated statistics table and accepts the pay_support dialog. */
    private static Intent askForPayment(AccountActivity2 account) {
        // Selecting 0 and idling first lets the spinner's starting selection callback finish, so
        // the switch to 1 is a separate change that raises the pay_support dialog.
        Spinner stats = (Spinner) account.findViewById(R.id.spStatItems);
        stats.setSelection(0);
        idle();
        stats.setSelection(1);
        idle();
        // Accepting the dialog starts the pay screen, and its intent is returned for the caller to
        // build.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(account).getNextStartedActivity();
    }

    @Test
    public void paymentAnswersUnpaidUntilThePageReportsPaid() {
        // The install time is set 61 days back, which is 61 × 86,400,000 ms, before the account
        // screen is opened.
        RecorderUtils.setPrefLong(context, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis() - 61L * 86400000L);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tvAccount).performClick();
        AccountActivity2 account =
                Robolectric.buildActivity(AccountActivity2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((ViewPager) account.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        Intent pay = askForPayment(account);

        // the pay page is not reached here: leaving the screen answers unpaid
        AlipayActivity alipay = Robolectric.buildActivity(AlipayActivity.class, pay).setup().get();
        WebView page = (WebView) alipay.findViewById(R.id.webview);
        // The page URL carries the ANDROID_ID from setUp as the "ai" query parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("?ai=0123abcdef"));
        // Going back without a paid report finishes with result 0, and the account screen still
        // counts as unpaid.
        alipay.onBackPressed();
        assertEquals(0, shadowOf(alipay).getResultCode());
        shadowOf(account).receiveResult(pay, shadowOf(alipay).getResultCode(), null);
        assertFalse(RecorderUtils.isPaid(account));

        // a paid check text handed to the page's JavaScript object
        pay = askForPayment(account);
        alipay = Robolectric.buildActivity(AlipayActivity.class, pay).setup().get();
        page = (WebView) alipay.findViewById(R.id.webview);
        ((AlipayHolder) shadowOf(page).getJavascriptInterface("injectedObject")).checkResult("paid:{\"total\":2}");
        // The finish happens after the call returns, so the looper has to run before isFinishing
        // is checked.
        idle();
        assertTrue(alipay.isFinishing());
        assertEquals(1, shadowOf(alipay).getResultCode());
        // Passing result 1 to the account screen marks the app as paid.
        shadowOf(account).receiveResult(pay, shadowOf(alipay).getResultCode(), null);
        assertTrue(RecorderUtils.isPaid(account));
    }
}
