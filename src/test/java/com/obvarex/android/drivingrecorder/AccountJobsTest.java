/*
 * Robolectric tests that drive AccountActivity2 and the screens it starts through their widgets,
 * then check the tables, toasts, dialogs and started intents. Each test begins with a vehicle
 * brand and year stored and the tables created, and closes its own DatabaseAdapter afterwards.
 * Most steps idle the main looper after a click, because the activities post their reactions
 * instead of running them inline. Child screens are built from the intent AccountActivity2
 * started, and their outcome is fed back with receiveResult and the result code the child set.
 */
package com.obvarex.android.drivingrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvarex.android.drivingrecorder.common.DatabaseAdapter;
import com.obvarex.android.drivingrecorder.common.RecorderUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

/** The expense book of issue 6, each job run from AccountActivity2. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The Robolectric application context, shared with the activities so they read the same
     * preferences and database files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseAdapter db;

    @Before
    public void vehicleIsSet() {
        // commit writes at once, so the activity opened next sees both values; one test blanks the
        // year afterwards to get the settings dialog instead.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("pref_brand", "Brand").putString("pref_year", "2015").commit();
        // A second adapter on the same database lets tests seed rows and read back what the
        // activities wrote.
        db = new DatabaseAdapter(context);
        db.initTables();
    }

    @After
    public void closeDb() {
        db.close();
    }

    private AccountActivity2 open() {
        // setup runs create, start and resume; idling then runs any work the activity posted while
        // starting.
        AccountActivity2 activity = Robolectric.buildActivity(AccountActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * setText fires the field's text watchers at once, so dependent fields and the Save state
     * update without idling.
     */
    private static void type(AccountActivity2 a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * kind is a 0-based spinner position and the stored cost kind is one higher: position 1 saves
     * kind 2, position 4 kind 5, position 7 kind 8.
     */
    private static void chooseKind(AccountActivity2 a, int kind) {
        ((Spinner) a.findViewById(R.id.spAccountKinds)).setSelection(kind);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks Save and confirms the dialog it shows. */
    private static void saveAndConfirm(AccountActivity2 a) {
        // Asserting Save is enabled first makes an incomplete form fail here instead of silently
        // saving nothing.
        assertTrue(a.findViewById(R.id.btnTab1Save).isEnabled());
        a.findViewById(R.id.btnTab1Save).performClick();
        // The latest dialog must be the confirm dialog this click opened; its positive button does
        // the save.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one cost of the given kind (1-based), from the list query. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> onlyCost(int costKind) {
        // Expects a single year whose list has two entries, with the cost itself at index 1.
        List<List<Map<String, Object>>> years = db.getCostsByYear(costKind);
        assertEquals(1, years.size());
        assertEquals(2, years.get(0).size());
        return years.get(0).get(1);
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        AccountActivity2 activity = open();
        ActionBar bar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Three pages: the entry form, the list at page 1 and the statistics at page 2, as the
        // later tests use them.
        assertEquals(3, bar.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());

        // Both directions are checked: picking a tab moves the pager, and paging selects the tab
        // once the looper runs.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bar.getSelectedNavigationIndex());
    }

    @Test
    public void addsACostOfEachPanelKind() {
        AccountActivity2 activity = open();

        // petrol: unit price and total give the quantity; the date from the picker
        activity.findViewById(R.id.etCostDate).performClick();
        // updateDate takes 0-based months, so 2 is March and the field shows 2024-03-05.
        DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-03-05", text(activity, R.id.etCostDate));
        type(activity, R.id.etUnitPrice, "7.5");
        type(activity, R.id.etTotalPrice, "300");
        // Quantity is total over unit price, 300 / 7.5 = 40.0, worked out while typing.
        assertEquals("40.0", text(activity, R.id.tvAmount));
        type(activity, R.id.etOdometer, "10000");
        saveAndConfirm(activity);
        Map<String, Object> petrol = onlyCost(1);
        // For petrol r1 holds the quantity, r2 the unit price and r3 the total.
        assertEquals(40f, (Float) petrol.get("r1"), 0.001f);
        assertEquals(7.5f, (Float) petrol.get("r2"), 0.001f);
        assertEquals(300f, (Float) petrol.get("r3"), 0.001f);
        assertEquals(10000f, (Float) petrol.get("mileage"), 0.001f);
        assertTrue(((String) petrol.get("date")).startsWith("2024-03-05"));
        assertEquals(activity.getString(R.string.save_data_ok), ShadowToast.getTextOfLatestToast());
        // A successful save empties the amount fields for the next entry.
        assertEquals("", text(activity, R.id.etTotalPrice));

        // a plain amount, at the place chosen in ChoosePlaceActivity
        chooseKind(activity, 1);
        // Kind position 1 shows llItem11 and hides llItem12.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llItem11).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.llItem12).getVisibility());
        activity.findViewById(R.id.etPlace).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePlaceActivity.class.getName(), choose.getComponent().getClassName());
        // The chooser's answer is faked with result code 93, the code ChoosePlaceActivity sets on
        // confirm, and the place in the extra.
        Intent chosen = new Intent().putExtra("com.obvarex.android.drivingrecorder.intentExtraName_place", "Garage");
        shadowOf(activity).receiveResult(choose, 93, chosen);
        assertEquals("Garage", text(activity, R.id.etPlace));
        type(activity, R.id.etAccount, "15");
        saveAndConfirm(activity);
        Map<String, Object> park = onlyCost(2);
        assertEquals(15f, (Float) park.get("r3"), 0.001f);
        assertEquals("Garage", park.get("place"));
        assertEquals("", text(activity, R.id.etAccount));

        // a service: labor and part give the total, each stored in its own column
        chooseKind(activity, 4);
        // Total is labor plus part, 120 + 80 = 200, stored in r3 beside r1 and r2.
        type(activity, R.id.etLaborCost, "120");
        type(activity, R.id.etPartCost, "80");
        saveAndConfirm(activity);
        Map<String, Object> service = onlyCost(5);
        assertEquals(120f, (Float) service.get("r1"), 0.001f);
        assertEquals(80f, (Float) service.get("r2"), 0.001f);
        assertEquals(200f, (Float) service.get("r3"), 0.001f);

        // insurance, with the share box: the share chooser opens
        chooseKind(activity, 7);
        // Kind position 7 hides the place row.
        assertEquals(View.GONE, activity.findViewById(R.id.llPlace1).getVisibility());
        type(activity, R.id.etInsuranceCompany, "Insurer");
        type(activity, R.id.etInsuranceCharge, "900");
        ((CheckBox) activity.findViewById(R.id.cbxShare2)).setChecked(true);
        saveAndConfirm(activity);
        Map<String, Object> insurance = onlyCost(8);
        assertEquals("Insurer", insurance.get("item"));
        assertEquals(900f, (Float) insurance.get("r3"), 0.001f);
        // With the share box checked, saving also starts a chooser whose inner text ends with the
        // item name, a colon, the currency amount and the money unit.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(activity.getResources().getStringArray(R.array.accountItems)[7]
                        + activity.getString(R.string.colon) + java.text.NumberFormat.getCurrencyInstance().format(900f)
                        + activity.getString(R.string.moneyUnit1)));

        // the list page shows the four costs: three this year, the petrol cost in 2024
        ExpandableListAdapter list = ((ExpandableListView) activity.findViewById(R.id.elvAccount)).getExpandableListAdapter();
        // Group 0 is the current year with the three costs saved in this test, and the petrol cost
        // dated 2024 forms group 1.
        assertEquals(2, list.getGroupCount());
        assertEquals(3, list.getChildrenCount(0));
        assertEquals("2024", list.getGroup(1));
    }

    @Test
    public void anEmptyOrInvalidAmountIsRefused() {
        AccountActivity2 activity = open();
        chooseKind(activity, 1);
        View save = activity.findViewById(R.id.btnTab1Save);
        // Empty, non-numeric and even 1 all keep Save disabled.
        type(activity, R.id.etAccount, "");
        assertFalse(save.isEnabled());
        type(activity, R.id.etAccount, "abc");
        assertFalse(save.isEnabled());
        type(activity, R.id.etAccount, "1");
        assertFalse(save.isEnabled());
        // unchecking the located box enables Save whatever the amount: onClick still refuses it
        CheckBox located = (CheckBox) activity.findViewById(R.id.cbxLocated);
        located.setChecked(true);
        located.setChecked(false);
        save.performClick();
        assertEquals(activity.getString(R.string.input_data_error), ShadowToast.getTextOfLatestToast());
        // Nothing reached the table: the kind 0 query finds no years.
        assertEquals(0, db.getCostsByYear(0).size());
    }

    @Test
    public void missingVehicleSettingsOfferThePreferences() {
        // Blanking only the year is enough to raise the vehicle-settings dialog on opening.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_year", "").commit();
        AccountActivity2 activity = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.vehicle_setting_hint), shadowOf(dialog).getMessage());
        // The positive button leads to MyPreferencesActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyPreferencesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Inserts directly with the other columns fixed and the time at the start of the given day,
     * returning the row id that getCost takes.
     */
    private long seed(int costKind, int petrol, float r1, float r2, float r3, float mileage, String date) {
        return db.insertCost(costKind, petrol, "", "", "", r1, r2, r3, mileage, "P", 91f, 181f, 0L, 6, "",
                RecorderUtils.parseDateStart(date));
    }

    /**
     * On the list page spinner positions equal stored kinds: position 2 lists the kind-2 costs and
     * position 3, with none, lists no year.
     */
    private static ExpandableListView showList(AccountActivity2 a, int kindPosition) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        ((Spinner) a.findViewById(R.id.spAccountKinds2)).setSelection(kindPosition);
        shadowOf(Looper.getMainLooper()).idle();
        return (ExpandableListView) a.findViewById(R.id.elvAccount);
    }

    /** Taps a cost row of the list and returns the EditAccountActivity it starts. */
    private static Intent tapCost(AccountActivity2 a, ExpandableListView list, int group, int child) {
        // The row view comes from the adapter and the click is sent at that child's flat list
        // position.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditAccountActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /**
     * Clicks the button, then accepts the confirm dialog it opens.
     */
    private static void confirm(android.app.Activity a, int button) {
        a.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void costListByYearEditsAndDeletes() {
        // Kind 2 has costs in two years; the kind-1 cost checks that the list filters by kind.
        seed(2, 0, 0f, 0f, 10f, 0f, "2023-05-01");
        seed(2, 0, 0f, 0f, 20f, 0f, "2024-05-01");
        seed(1, 0, 40f, 7.5f, 300f, 0f, "2024-05-02");
        AccountActivity2 activity = open();
        ExpandableListView list = showList(activity, 2);
        ExpandableListAdapter years = list.getExpandableListAdapter();
        assertEquals(2, years.getGroupCount());
        // Newest year first, and that group starts expanded.
        assertEquals("2024", years.getGroup(0));
        assertTrue(list.isGroupExpanded(0));
        assertEquals(1, years.getChildrenCount(0));

        Intent editIntent = tapCost(activity, list, 0, 0);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class, editIntent).setup().get();
        // The form is prefilled with the stored 20 as 20.0.
        assertEquals("20.0", text(edit, R.id.etAccount));
        ((EditText) edit.findViewById(R.id.etAccount)).setText("25");
        confirm(edit, R.id.btnSave);
        // Result 91 means saved; passing it back reloads the list, so the row shows 25 in currency
        // format.
        assertEquals(91, shadowOf(edit).getResultCode());
        shadowOf(activity).receiveResult(editIntent, 91, null);
        View row = years.getChildView(0, 0, false, null, list);
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(25f), text(row, R.id.tvChildAccount));

        editIntent = tapCost(activity, list, 0, 0);
        edit = Robolectric.buildActivity(EditAccountActivity.class, editIntent).setup().get();
        confirm(edit, R.id.btnDelete);
        assertEquals(activity.getString(R.string.delete_ok), ShadowToast.getTextOfLatestToast());
        // Result 92 means deleted; after the reload the 2024 group is gone and 2023 moves to
        // position 0.
        assertEquals(92, shadowOf(edit).getResultCode());
        shadowOf(activity).receiveResult(editIntent, 92, null);
        assertEquals(1, years.getGroupCount());
        assertEquals("2023", years.getGroup(0));
    }

    /**
     * Overload for list rows, which are plain views rather than activities.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Resetting to 0 first is needed because picking the item already selected fires no selection
     * event, so each choice acts anew.
     */
    private static void chooseStat(AccountActivity2 a, int item) {
        Spinner stats = (Spinner) a.findViewById(R.id.spStatItems);
        stats.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        stats.setSelection(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void statisticsTableAndFuelPriceChart() {
        // A fresh install time keeps the statistics free, unlike the 61-day case below.
        RecorderUtils.setPrefLong(context, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis());
        seed(1, 0, 40f, 7.5f, 300f, 10000f, "2024-01-10");
        seed(1, 0, 30f, 7.0f, 210f, 10500f, "2024-02-10");
        seed(1, 0, 20f, 8.0f, 160f, 10900f, "2024-03-10");
        seed(2, 0, 0f, 0f, 15f, 0f, "2024-03-11");
        AccountActivity2 activity = open();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // recent: 400 km on the 20 filled at the newest reading; average: 900 km on 20 + 30
        assertEquals("20.0", text(activity, R.id.tvRecentPetrolConsumption));
        // Readings 10000, 10500, 10900: 400 / 20 = 20.0 and 900 / (20 + 30) = 18.0, so the oldest
        // fill of 40 is part of neither.
        assertEquals("18.0", text(activity, R.id.tvAveragePetrolConsumption));

        chooseStat(activity, 1);
        Intent table = shadowOf(activity).getNextStartedActivity();
        // The table is asked for in portrait through this extra.
        assertEquals("portrait", table.getStringExtra("com.android.obvarex.drivingRecorder.intentExtraName_tableOrientation"));
        StatTableActivity stat = Robolectric.buildActivity(StatTableActivity.class, table).setup().get();
        android.widget.Adapter rows = ((ListView) stat.findViewById(R.id.lvAccountTable)).getAdapter();
        // Fourteen rows: row 0 holds the year, row 1 starts with 900, matching the span from 10000
        // to 10900, and row 3 the petrol total 300 + 210 + 160 = 670 without the parking 15.
        assertEquals(14, rows.getCount());
        assertEquals("2024", ((Map) rows.getItem(0)).get("item1"));
        assertTrue(((String) ((Map) rows.getItem(1)).get("item1")).startsWith("900"));
        assertEquals(stat.getString(R.string.petrolCost), ((Map) rows.getItem(3)).get("item0"));
        assertEquals(java.text.NumberFormat.getCurrencyInstance().format(670f), ((Map) rows.getItem(3)).get("item1"));

        chooseStat(activity, 2);
        Intent fuel = shadowOf(activity).getNextStartedActivity();
        FuelStatActivity chart = Robolectric.buildActivity(FuelStatActivity.class, fuel).setup().get();
        View machart = chart.findViewById(R.id.machart);
        // Laying out at 400x300 gives the chart a size, so draw produces lines.
        machart.layout(0, 0, 400, 300);
        Canvas canvas = new Canvas();
        machart.draw(canvas);
        // two red segments through 7.5, 7.0, 8.0 between the min 7 (bottom) and max 9
        ShadowCanvas drawn = shadowOf(canvas);
        List<ShadowCanvas.LinePaintHistoryEvent> red = new ArrayList<>();
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            if (drawn.getDrawnLine(i).paint.getColor() == Color.RED) {
                red.add(drawn.getDrawnLine(i));
            }
        }
        assertEquals(2, red.size());
        // Prices 7.5, 7.0, 8.0: the first segment runs down the screen as the price falls, the
        // second ends above its start, and the 7.0 point lies on the axis 16 pixels above the
        // bottom edge.
        assertTrue(red.get(0).startY < red.get(0).stopY && red.get(1).stopY < red.get(0).startY);
        assertEquals(300 - 16, red.get(0).stopY, 0.01f);
        ListView prices = (ListView) chart.findViewById(R.id.lvFuelPrice);
        // Three petrol rows, oldest first since row 0 has the January price 7.5.
        assertEquals(3, prices.getAdapter().getCount());
        assertEquals(7.5f, (Float) ((Map) prices.getAdapter().getItem(0)).get("r2"), 0.001f);
        // btnList and btnStat swap which of the list and chart panels is shown.
        chart.findViewById(R.id.btnList).performClick();
        assertEquals(View.VISIBLE, chart.findViewById(R.id.llList).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.llChart).getVisibility());
        chart.findViewById(R.id.btnStat).performClick();
        assertEquals(View.GONE, chart.findViewById(R.id.llList).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.llChart).getVisibility());
    }

    @Test
    public void statisticsArePayGatedSixtyDaysAfterInstall() {
        // 61 days back puts the install past the free period, so both statistics items ask for
        // payment.
        RecorderUtils.setPrefLong(context, "PREFS_FIRST_INSTALL_TIME", System.currentTimeMillis() - 61L * 24 * 3600 * 1000);
        AccountActivity2 activity = open();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        for (int item = 1; item <= 2; item++) {
            chooseStat(activity, item);
            AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.pay_support), shadowOf(pay).getMessage());
            // Accepting opens the payment activity; only the second round answers paid, the first
            // is left unanswered.
            pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent alipay = shadowOf(activity).getNextStartedActivity();
            assertEquals(AlipayActivity.class.getName(), alipay.getComponent().getClassName());
            if (item == 2) {
                // the payment screen answers paid (result 1): the pay time is kept and the chart opens
                shadowOf(activity).receiveResult(alipay, 1, null);
            }
        }
        // Once paid, the chart item opens FuelStatActivity directly, with no dialog.
        assertTrue(RecorderUtils.isPaid(activity));
        chooseStat(activity, 2);
        assertEquals(FuelStatActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void placesAreListedAddedEditedDeletedAndReturned() {
        AccountActivity2 activity = open();
        activity.findViewById(R.id.etPlace).performClick();
        Intent chooseIntent = shadowOf(activity).getNextStartedActivity();
        ChoosePlaceActivity choose = Robolectric.buildActivity(ChoosePlaceActivity.class, chooseIntent).setup().get();
        ListView places = (ListView) choose.findViewById(R.id.lvPlace);
        // Six default places, place3 at index 2.
        assertEquals(6, places.getAdapter().getCount());
        assertEquals(choose.getString(R.string.place3), ((PlaceListAdapter) places.getAdapter()).getItemText(2));

        // long-press delete
        places.getOnItemLongClickListener().onItemLongClick(places, null, 0, 0);
        // Menu item 0 deletes place 0, so place2 moves to the top.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(5, places.getAdapter().getCount());
        assertEquals(choose.getString(R.string.place2), ((PlaceListAdapter) places.getAdapter()).getItemText(0));

        // tap to edit, confirm returns the place to the cost form
        places.performItemClick(null, 1, 1);
        // Row 1 is now place3 after the delete, and tapping it loads it into the edit box.
        assertEquals(choose.getString(R.string.place3), text(choose, R.id.etPlace));
        ((EditText) choose.findViewById(R.id.etPlace)).setText("Home garage");
        choose.findViewById(R.id.btnConfirm).performClick();
        // Confirm returns 93, and the edited name replaces the stored one in place, so five names
        // remain in queryPlaces' second array.
        assertEquals(93, shadowOf(choose).getResultCode());
        shadowOf(activity).receiveResult(chooseIntent, 93, shadowOf(choose).getResultIntent());
        assertEquals("Home garage", text(activity, R.id.etPlace));
        String[][] stored = db.queryPlaces(context);
        assertEquals(5, stored[1].length);
        assertEquals("Home garage", stored[1][1]);

        // a new place is added
        choose = Robolectric.buildActivity(ChoosePlaceActivity.class, chooseIntent).setup().get();
        ((EditText) choose.findViewById(R.id.etPlace)).setText("Office");
        // A fresh chooser with typed text and no row tapped adds a sixth place at the end.
        choose.findViewById(R.id.btnConfirm).performClick();
        assertEquals(6, db.queryPlaces(context)[1].length);
        assertEquals("Office", db.queryPlaces(context)[1][5]);
    }

    @Test
    public void editingAPetrolCostKeepsItsGrade() {
        // The default grade choice is 0, so a spinner at 2 shows the form took the grade from the
        // stored cost.
        RecorderUtils.setPrefInt(context, "PetrolChoosedItem", 0);
        long id = seed(1, 2, 40f, 7.5f, 300f, 10000f, "2024-05-02");
        AccountActivity2 activity = open();
        Intent editIntent = tapCost(activity, showList(activity, 1), 0, 0);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class, editIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spPetrolKinds)).getSelectedItemPosition());
        confirm(edit, R.id.btnSave);
        // Saving without changes keeps grade 2 in the petrol column.
        assertEquals(2, db.getCost((int) id).get("petrol"));
    }

    @Test
    public void theListSurvivesAKindWithFewerYearsThanTheGroupLastTapped() {
        seed(2, 0, 0f, 0f, 10f, 0f, "2023-05-01");
        seed(2, 0, 0f, 0f, 20f, 0f, "2024-05-01");
        seed(1, 0, 40f, 7.5f, 300f, 0f, "2024-05-02");
        AccountActivity2 activity = open();
        ExpandableListView list = showList(activity, 2);
        // Group 1 exists only for kind 2; after switching to kind 1, which has one year, the list
        // must still show and expand group 0.
        list.expandGroup(1);
        tapCost(activity, list, 1, 0);
        list = showList(activity, 1);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        assertEquals(0, showList(activity, 3).getExpandableListAdapter().getGroupCount()); // a kind with no costs
    }

    @Test
    public void theLocatedBoxWaitsForAFixFromGS2() {
        AccountActivity2 activity = open();
        chooseKind(activity, 1);
        type(activity, R.id.etAccount, "12");
        ((CheckBox) activity.findViewById(R.id.cbxLocated)).setChecked(true);
        // Checking the located box disables Save until a fix arrives and starts the GS2 service.
        assertFalse(activity.findViewById(R.id.btnTab1Save).isEnabled());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GS2.class.getName(), started.getComponent().getClassName());
        // After 1.5 s without a fix the GPS time label starts with a dash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(text(activity, R.id.tvGpsTime).startsWith("-"));

        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Robolectric only records started services, so the service is built from the captured
        // intent and run by hand.
        Robolectric.buildService(GS2.class, started).create().startCommand(0, 1);
        Location rough = new Location(LocationManager.GPS_PROVIDER);
        rough.setAccuracy(500f); // too rough: GS2 drops it
        rough.setTime(System.currentTimeMillis());
        rough.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(rough);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // GS2's update interval
        assertTrue(text(activity, R.id.tvGpsTime).startsWith("-"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // An 8 m fix is accepted and reported within a second, and the label then shows its clock
        // time.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RecorderUtils.formatClockTime(fix.getTime()), text(activity, R.id.tvGpsTime));
        saveAndConfirm(activity);

        // The raw tCost row is read to check the fix time and position stored with the cost.
        android.database.sqlite.SQLiteDatabase raw = android.database.sqlite.SQLiteDatabase.openDatabase(
                context.getDatabasePath("drivingRecorder2.sql").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor cost = raw.rawQuery("select gpsTime, lat, lng, r3 from tCost", null);
        assertTrue(cost.moveToNext());
        assertEquals(fix.getTime(), cost.getLong(0));
        // Coordinates are compared with a tolerance because they come back as floats.
        assertEquals(31.25f, cost.getFloat(1), 0.001f);
        assertEquals(121.5f, cost.getFloat(2), 0.001f);
        cost.close();
        raw.close();
    }
}
