/*
 * Robolectric tests of the driver's duty-status log. Each test logs a seeded driver in, opens the
 * main screen on the log tab and waits for the day's chart model. It then changes, inserts or
 * edits statuses through the change and modify screens and checks the local database, the screen
 * and the test server's records. Helpers drive the 14-day strip, the time picker dialog fragment
 * and Joda times in the home terminal zone. Server times are compared as UTC strings cut to the
 * minute. mainScreen is set only by driverOnLogTab and is torn down after each test, so each test
 * opens the log tab through it.
 */
package com.ut.eld.view.dutystatus;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.TimeIsIncorrectActivity;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt;
import com.ut.eld.view.dutystatus.modify.ModifyDutyStatusActivity;
import com.ut.eld.view.tab.MainActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DutyStatusTest extends EldTestBase {

    /**
     * Set by driverOnLogTab; closeMainScreen dereferences it, which works because every test here
     * calls that helper.
     */
    private ActivityController<MainActivity> mainScreen;

    /** Leaving the main screen resets the selected day, as when the driver closes it. */
    @After
    public void closeMainScreen() {
        mainScreen.pause().stop().destroy();
    }

    @Test
    public void changedStatusIsStoredAndSent() {
        MainActivity main = driverOnLogTab();
        main.findViewById(R.id.btn_sleeper).performClick();
        ChangeDutyStatusActivityKt change = open(ChangeDutyStatusActivityKt.class, waitForStarted(ChangeDutyStatusActivityKt.class));
        TextView location = change.findViewById(R.id.edtLocation);
        // The location field is filled in asynchronously; tapping OK before it is set would save a
        // status without it.
        waitUntil("location", () -> location.getText().length() > 0);
        ((EditText) change.findViewById(R.id.edtRemarks)).setText("Rest area, mile 52");
        change.findViewById(R.id.btnOk).performClick();
        waitUntil("saved", change::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(change).getResultCode());

        // Sync runs until the server's newest status is Sleeper; the remarks and the seeded device
        // location must travel with it.
        runStartedServiceUntil(SyncService.class, "sleeper sent", () -> last().get("status").equals("Sleeper"));
        assertEquals("Rest area, mile 52", last().get("notes"));
        assertEquals("39.8, -89.64", last().get("coordinates"));
    }

    @Test
    public void theCurrentStatusStaysRaisedWhenTheLogIsShownAgain() {
        MainActivity main = driverOnLogTab();
        // Clearing the model and pausing and resuming the screen forces the log to reload the day.
        App.getInstance().getDataManager().selectedDayHosModel = null;
        mainScreen.pause().resume();
        waitUntil("the day's chart again", () -> App.getInstance().getDataManager().selectedDayHosModel != null);

        View offDuty = main.findViewById(R.id.btn_off_duty);
        assertTrue(offDuty.isSelected());
        // Selected with a top margin of 0 is how the current status button is drawn raised.
        assertEquals(0, ((LinearLayout.LayoutParams) offDuty.getLayoutParams()).topMargin);
    }

    @Test
    public void statusChangeIsRefusedWhileTheDeviceTimeIsSetByHand() {
        MainActivity main = driverOnLogTab();
        // AUTO_TIME 0 means the device clock is set by hand, which the change screen must refuse.
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        main.findViewById(R.id.btn_on_duty).performClick();
        ChangeDutyStatusActivityKt change = open(ChangeDutyStatusActivityKt.class, waitForStarted(ChangeDutyStatusActivityKt.class));
        change.findViewById(R.id.btnOk).performClick();

        waitForStarted(TimeIsIncorrectActivity.class);
        waitUntil("screen closed", change::isFinishing);
        // try-with-resources closes the Realm instance opened for this check; the last stored
        // status must still be OffDuty.
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(DrivingStatus.OffDuty, DBManager.getInstance().getTheLastStatus(realm, Pref.getDriverId()).getStatus());
        }
        // Five is the number of seeded statuses for the driver, so nothing new was sent.
        assertEquals(5, server.dutyStatuses("jdoe").size());
    }

    @Test
    public void aMissedStatusIsAddedFromTheLogTab() {
        keepClearOfMidnight();
        MainActivity main = driverOnLogTab();
        // For example, at 14:37:42 these are 14:34 and 14:36, whole minutes in the home zone.
        DateTime start = minutesAgo(3), end = minutesAgo(1);
        ModifyDutyStatusActivity insert = insertStatus(main, start, end, "Fuel stop");
        waitUntil("saved", insert::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(insert).getResultCode());

        List<Map<String, String>> statuses = server.dutyStatuses("jdoe");
        // The insert adds two records: the OnDuty status at its start and an OffDuty status at its
        // end, so the inserted one is second from last.
        Map<String, String> added = statuses.get(statuses.size() - 2);
        assertEquals("OnDuty", added.get("status"));
        assertEquals("Fuel stop", added.get("notes"));
        // substring(0, 16) keeps "yyyy-MM-ddTHH:mm", matching utcMinute's format.
        assertEquals(utcMinute(start), added.get("time").substring(0, 16));
        assertEquals("OffDuty", last().get("status"));
        assertEquals(utcMinute(end), last().get("time").substring(0, 16));
    }

    @Test
    public void aMissedStatusIsAddedOnTheSelectedPastDay() {
        keepClearOfMidnight();
        MainActivity main = driverOnLogTab();
        showYesterday(main);
        // Yesterday 00:20 to 00:35 in the home zone; the new pair lands at positions 1 and 2 of
        // the server's list.
        DateTime start = DateTimeUtil.homeTimeNow().minusDays(1).withTime(0, 20, 0, 0), end = start.plusMinutes(15);
        ModifyDutyStatusActivity insert = insertStatus(main, start, end, "Yard check");
        waitUntil("saved", insert::isFinishing);

        List<Map<String, String>> statuses = server.dutyStatuses("jdoe");
        assertEquals("Yard check", statuses.get(1).get("notes"));
        assertEquals(utcMinute(start), statuses.get(1).get("time").substring(0, 16));
        assertEquals("OffDuty", statuses.get(2).get("status"));
        assertEquals(utcMinute(end), statuses.get(2).get("time").substring(0, 16));
    }

    @Test
    public void theStatusScreenChecksItsTimesAndRemarks() {
        keepClearOfMidnight();
        MainActivity main = driverOnLogTab();
        main.findViewById(R.id.fab).performClick();
        ModifyDutyStatusActivity insert = open(ModifyDutyStatusActivity.class, waitForStarted(ModifyDutyStatusActivity.class));
        TextInputLayout remarks = insert.findViewById(R.id.tilRemarks);
        pickTime(insert, R.id.edtStartTime, minutesAgo(3));
        pickTime(insert, R.id.edtEndTime, minutesAgo(1));

        ((EditText) insert.findViewById(R.id.edtRemarks)).setText("");
        insert.findViewById(R.id.btnOk).performClick();
        waitUntil("blank remarks", () -> insert.getString(R.string.field_required).equals(String.valueOf(remarks.getError())));
        ((EditText) insert.findViewById(R.id.edtRemarks)).setText("abc");
        insert.findViewById(R.id.btnOk).performClick();
        waitUntil("short remarks", () -> insert.getString(R.string.field_too_short).equals(String.valueOf(remarks.getError())));

        ((EditText) insert.findViewById(R.id.edtRemarks)).setText("Fuel stop");
        // minutesAgo(-2) is two minutes ahead, which must be refused with a toast.
        pickTime(insert, R.id.edtStartTime, minutesAgo(-2));
        insert.findViewById(R.id.btnOk).performClick();
        waitUntil("start in the future", () -> insert.getString(R.string.select_correct_start_time).equals(ShadowToast.getTextOfLatestToast()));

        // None of the three attempts may close the screen or change the five server records.
        assertFalse(insert.isFinishing());
        assertEquals(5, server.dutyStatuses("jdoe").size());
    }

    @Test
    public void editingADrivingStatusOfAPastDayUpdatesItOnTheServer() {
        MainActivity main = driverOnLogTab();
        RecyclerView statuses = showYesterday(main);
        // Row 2 of yesterday's list is its driving status; the list was laid out first, because
        // findViewHolderForAdapterPosition returns null for rows that have no view.
        statuses.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_edit_status).performClick();
        ModifyDutyStatusActivity edit = open(ModifyDutyStatusActivity.class, waitForStarted(ModifyDutyStatusActivity.class));
        EditText remarks = edit.findViewById(R.id.edtRemarks);
        EditText location = edit.findViewById(R.id.edtLocation);
        waitUntil("the status", () -> location.getText().toString().equals("Springfield, IL"));
        // A driving status's start time cannot be edited; only the remarks change, and the server
        // keeps five records.
        assertFalse(edit.findViewById(R.id.edtStartTime).isEnabled());
        remarks.setText("Detour via I-55");
        edit.findViewById(R.id.btnOk).performClick();
        waitUntil("saved", edit::isFinishing);

        Map<String, String> driving = server.dutyStatuses("jdoe").get(2);
        assertEquals("Driving", driving.get("status"));
        assertEquals("Detour via I-55", driving.get("notes"));
        assertEquals(5, server.dutyStatuses("jdoe").size());
    }

    @Test
    public void aStatusOverDrivingTimeIsRefusedToADriverWhoMayNotEditDriving() {
        keepClearOfMidnight();
        MainActivity main = driverOnLogTab("akowalski", "lakes44", "L-7");
        showDay(main, 2, 6);
        List<Map<String, String>> before = server.dutyStatuses("akowalski");
        // From the start of the driving of 05:30-08:00 to 08:10, in the fuel stop after it.
        DateTime start = DateTimeUtil.homeTimeNow().minusDays(2).withTime(5, 30, 0, 0), end = start.plusMinutes(160);
        ModifyDutyStatusActivity insert = insertStatus(main, start, end, "Fuel stop");
        waitUntil("an answer", () -> insert.isFinishing() || ShadowToast.getTextOfLatestToast() != null);

        assertEquals(insert.getString(R.string.range_contains_uneditable), ShadowToast.getTextOfLatestToast());
        assertFalse(insert.isFinishing());
        // Comparing whole lists shows the refused insert left every server record unchanged.
        assertEquals(before, server.dutyStatuses("akowalski"));
    }

    private MainActivity driverOnLogTab() {
        return driverOnLogTab("jdoe", "trucker1", "T-101");
    }

    private MainActivity driverOnLogTab(String username, String password, String vehicle) {
        logIn(username, password, vehicle);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // The chart model is set once the log tab has loaded, and tests wait for it before
        // touching the screen.
        waitUntil("the day's chart", () -> App.getInstance().getDataManager().selectedDayHosModel != null);
        return main;
    }

    /** Taps yesterday in the 14-day strip and waits for its five statuses. */
    private static RecyclerView showYesterday(MainActivity main) {
        return showDay(main, 1, 5);
    }

    /** Taps the day that many days ago in the 14-day strip and waits for that many rows of its status list. */
    private static RecyclerView showDay(MainActivity main, int daysAgo, int rows) {
        // Labels are matched by their ending, for example "Mar 04", so any text before the date is
        // ignored.
        String date = DateTimeUtil.homeTimeNow().minusDays(daysAgo).toString("MMM dd");
        RecyclerView days = main.findViewById(R.id.rec_view_last_days);
        waitUntil("fourteen days", () -> days.getAdapter().getItemCount() == 14);
        // Without measuring and laying out, the RecyclerView has no child rows to look through or
        // click.
        layOut(days);
        // Each child whose label ends with the date is clicked; the strip is expected to hold one
        // such day.
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.tv_day);
            if (day.getText().toString().endsWith(date)) {
                day.performClick();
            }
        }
        RecyclerView statuses = main.findViewById(R.id.rec_view_statuses);
        waitUntil("the day's statuses", () -> statuses.getAdapter().getItemCount() == rows);
        layOut(statuses);
        return statuses;
    }

    private static void layOut(View view) {
        // A fixed 3000 by 3000 pixel box gives the lists room to lay out their rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 3000, 3000);
    }

    /** The time, to the minute, that many minutes ago in the home terminal's zone. */
    private static DateTime minutesAgo(int minutes) {
        // Seconds and millis are zeroed so the picked time matches what the picker can set; a
        // negative count gives a time in the future.
        return DateTimeUtil.homeTimeNow().withSecondOfMinute(0).withMillisOfSecond(0).minusMinutes(minutes);
    }

    private static String utcMinute(DateTime time) {
        // Converts to UTC, for example 00:20 at UTC-6 becomes 06:20, and formats to the minute.
        return time.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm");
    }

    /** Opens the insert screen from the log tab, fills it in once the location is shown, and taps OK. */
    private static ModifyDutyStatusActivity insertStatus(MainActivity main, DateTime start, DateTime end, String remarks) {
        main.findViewById(R.id.fab).performClick();
        ModifyDutyStatusActivity insert = open(ModifyDutyStatusActivity.class, waitForStarted(ModifyDutyStatusActivity.class));
        // Times are picked only after the location is shown, since the screen fills that field
        // asynchronously.
        waitUntil("location", () -> ((TextView) insert.findViewById(R.id.edtLocation)).getText().length() > 0);
        pickTime(insert, R.id.edtStartTime, start);
        pickTime(insert, R.id.edtEndTime, end);
        ((EditText) insert.findViewById(R.id.edtRemarks)).setText(remarks);
        insert.findViewById(R.id.btnOk).performClick();
        return insert;
    }

    /** Opens the time picker of the field and sets the time (hour and minute, home terminal zone). */
    private static void pickTime(ModifyDutyStatusActivity screen, int field, DateTime time) {
        screen.findViewById(field).performClick();
        waitUntil("time picker", () -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
        dialog.updateTime(time.getHourOfDay(), time.getMinuteOfHour());
        // The positive button delivers the hour and minute to the screen; dismissing the fragment
        // and waiting for it to leave the manager keeps the next pickTime from finding this old
        // picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        picker.dismiss();
        waitUntil("picker closed", () -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") == null);
    }

    private Map<String, String> last() {
        // Always reads the seeded driver's list, so it only fits tests logged in as that driver.
        List<Map<String, String>> statuses = server.dutyStatuses("jdoe");
        return statuses.get(statuses.size() - 1);
    }

}
