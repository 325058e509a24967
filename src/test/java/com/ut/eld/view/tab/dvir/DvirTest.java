/*
 * Drives the DVIR tab of the main screen under Robolectric and checks what reaches the test server
 * and what stays in Realm. Each test logs in, opens the tab and calls report with a control;
 * report starts the create/update screen from the captured intent, runs the test's actions, waits
 * for it to finish and hands its result back while the main screen is paused. sync then runs the
 * sync service until no stored report is flagged for sync. The tests then read the server's dvir
 * records, the Realm copies from stored and the list rows. Signatures are drawn by sending touch
 * events to the pad inside the signature dialog fragment.
 */
package com.ut.eld.view.tab.dvir;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.tab.dvir.view.CreateUpdateDvirActivty;
import com.ut.eld.view.tab.profile.add_vehicle.view.AddVehicleActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import io.realm.Realm;

import org.joda.time.DateTimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Vehicle inspection reports from the DVIR tab: created, signed, updated, synced and deleted. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DvirTest extends EldTestBase {

    /**
     * Built in setup; report pauses and resumes it around each result it delivers.
     */
    private ActivityController<MainActivity> main;
    /**
     * The DVIR list on the third tab, looked up once in setup and read by row and by the delete
     * test.
     */
    private RecyclerView list;

    @Before
    public void dvirTabShown() {
        // Every test starts logged in with vehicle T-101, which the first test expects as the name
        // in the first row.
        logIn("jdoe", "trucker1", "T-101");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_layout_main)).getTabAt(2).select();
        list = main.get().findViewById(R.id.rcv_dvir);
    }

    @Test
    public void inspectionWithoutDefectsIsSignedAndSynced() {
        // The no-driver-signature toast is expected as soon as radio1 is chosen, so this report
        // can only finish after btn_right and sign supply the signature.
        report(newReportButton(), screen -> {
            tap(screen.findViewById(R.id.radio1));
            assertEquals(screen.getString(R.string.no_driver_sign), ShadowToast.getTextOfLatestToast());
            tap(screen.findViewById(R.id.btn_right));
            sign(screen);
        });
        sync();

        // The record's vehicle value is 5001 while the row shows T-101. Its id must equal the
        // unique id stored in Realm, so the server id was written back locally.
        Map<String, String> dvir = server.records("jdoe", "dvir").get(0);
        assertEquals("None", dvir.get("status"));
        assertEquals("5001", dvir.get("vehicle"));
        assertFalse(dvir.get("driversign").isEmpty());
        assertEquals(dvir.get("id"), stored().get(0).getUniqueId());
        assertEquals("T-101", ((TextView) row(0).findViewById(R.id.tv_vehicle_name)).getText().toString());
    }

    @Test
    public void defectIsReportedThenFixedWithMechanicSignature() {
        // radio2 with a description finishes through btn_left without any signature, and the
        // synced status is WorkOnIt.
        report(newReportButton(), screen -> {
            tap(screen.findViewById(R.id.radio2));
            ((EditText) screen.findViewById(R.id.edt_description)).setText("Left brake light out");
            tap(screen.findViewById(R.id.btn_left));
        });
        sync();
        assertEquals("WorkOnIt", server.records("jdoe", "dvir").get(0).get("status"));

        // Editing goes through the same report helper, with the row's edit button as the source
        // and its intent captured as before.
        report(row(0).findViewById(R.id.btn_edit), screen -> {
            tap(screen.findViewById(R.id.radio1));
            tap(screen.findViewById(R.id.btn_right));
            // After the first signature an AlertDialog appears. Pressing its negative button and
            // signing again is the sequence this test expects to end with status Fixed and a
            // mechanic signature.
            sign(screen);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            frame();
            sign(screen);
        });
        sync();

        List<Map<String, String>> dvirs = server.records("jdoe", "dvir");
        // Still one record: the edit updated the report rather than adding a second.
        assertEquals(1, dvirs.size());
        assertEquals("Fixed", dvirs.get(0).get("status"));
        assertEquals("Left brake light out", dvirs.get(0).get("desc"));
        assertFalse(dvirs.get(0).get("mechanicsign").isEmpty());
    }

    @Test
    public void timeIsPickedAndTheLocationChecked() {
        report(newReportButton(), screen -> {
            // The picker is set to 00:00 and confirmed, so the expected time below is the start of
            // the home-time day.
            tap(screen.findViewById(R.id.tv_dvir_time_edit));
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(0, 0);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            tap(screen.findViewById(R.id.radio2));
            ((EditText) screen.findViewById(R.id.edt_description)).setText("Mirror cracked");
            ((EditText) screen.findViewById(R.id.et_dvir_location_edit)).setText("Dock #4");
            // The location containing # is rejected with the symbol-validation toast and the
            // screen stays open. The replacement without # lets btn_left finish.
            tap(screen.findViewById(R.id.btn_left));
            assertEquals(screen.getString(R.string.enter_location_validation_symbol), ShadowToast.getTextOfLatestToast());
            assertFalse(screen.isFinishing());
            ((EditText) screen.findViewById(R.id.et_dvir_location_edit)).setText("Dock 4, Springfield");
            tap(screen.findViewById(R.id.btn_left));
        });
        sync();

        Map<String, String> dvir = server.records("jdoe", "dvir").get(0);
        assertEquals("Dock 4, Springfield", dvir.get("location"));
        // Home-time midnight is shifted to UTC and formatted by the same utility. Only the first
        // 16 characters, up to the minutes, are compared, so seconds and any suffix are ignored.
        // For example, in a zone five hours behind UTC, home midnight compares as 05:00 UTC.
        String midnight = DateTimeUtil.dateTimeToUtcString(DateTimeUtil.homeTimeNow().withTimeAtStartOfDay().withZone(DateTimeZone.UTC));
        assertEquals(midnight.substring(0, 16), dvir.get("time").substring(0, 16));
    }

    @Test
    public void reportsSentTogetherEachKeepTheirServerId() {
        // Both defect reports are created before a single sync, so both are sent in one run.
        for (int i = 0; i < 2; i++) {
            report(newReportButton(), screen -> {
                tap(screen.findViewById(R.id.radio2));
                ((EditText) screen.findViewById(R.id.edt_description)).setText("Mirror cracked");
                tap(screen.findViewById(R.id.btn_left));
            });
        }
        sync();

        // Sorted sets make the check order-free. Two distinct server ids mean each report got its
        // own id, and equality with the local ids means each id reached the matching Realm record.
        Set<String> serverIds = server.records("jdoe", "dvir").stream().map(r -> r.get("id")).collect(Collectors.toCollection(TreeSet::new));
        Set<String> localIds = stored().stream().map(DVIR::getUniqueId).collect(Collectors.toCollection(TreeSet::new));
        assertEquals(2, serverIds.size());
        assertEquals(serverIds, localIds);
        assertTrue(stored().stream().noneMatch(DVIR::isNeedsSync));
    }

    @Test
    public void reportIsDeletedAfterConfirmation() {
        report(newReportButton(), screen -> {
            tap(screen.findViewById(R.id.radio2));
            ((EditText) screen.findViewById(R.id.edt_description)).setText("Mirror cracked");
            tap(screen.findViewById(R.id.btn_left));
        });
        sync();

        // Deletion only proceeds through the confirmation dialog's positive button.
        tap(row(0).findViewById(R.id.btn_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server removal and the list update are awaited separately. With && the adapter count
        // is read only after frame() returns true.
        waitUntil("deleted on the server", () -> server.records("jdoe", "dvir").isEmpty());
        waitUntil("row removed", () -> frame() && list.getAdapter().getItemCount() == 0);
        // Realm is empty once the row is gone, so the local copy was removed too.
        assertTrue(stored().isEmpty());
    }

    @Test
    public void vehicleIsPickedFromTheListButNotAsCustomOne() {
        report(newReportButton(), screen -> {
            // Tapping the vehicle field starts the vehicle picker. It is built from the captured
            // intent and must list T-101 before anything is typed.
            tap(screen.findViewById(R.id.tv_vehicle));
            Intent request = waitForStarted(AddVehicleActivity.class);
            Activity picker = Robolectric.buildActivity(AddVehicleActivity.class, request).setup().get();
            RecyclerView vehicles = picker.findViewById(R.id.rcv_vehicles);
            waitUntil("vehicles", () -> frame() && find(vehicles, "T-101") != null);
            ((EditText) picker.findViewById(R.id.edt_vehicle_id)).setText("YARD-9");
            tapRow(picker.findViewById(R.id.rcv_vehicles), "yard-9");
            assertFalse(picker.isFinishing());
            ((EditText) picker.findViewById(R.id.edt_vehicle_id)).setText("T-102");
            tapRow(picker.findViewById(R.id.rcv_vehicles), "T-102");
            assertTrue(picker.isFinishing());
            // The picker's result is delivered straight to the report screen, so tv_vehicle shows
            // T-102 before the report is saved.
            shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("T-102", ((TextView) screen.findViewById(R.id.tv_vehicle)).getText().toString());
            tap(screen.findViewById(R.id.radio2));
            ((EditText) screen.findViewById(R.id.edt_description)).setText("Mirror cracked");
            tap(screen.findViewById(R.id.btn_left));
        });
        sync();
        // T-102 reaches the server as 5002, just as T-101 reached it as 5001.
        assertEquals("5002", server.records("jdoe", "dvir").get(0).get("vehicle"));
    }

    /** Opens the report screen from the given control, acts on it and hands its result back to the main screen. */
    private void report(View source, Consumer<Activity> action) {
        tap(source);
        // The started intent is reused so the screen gets the same extras and its result is
        // matched to this request.
        Intent request = waitForStarted(CreateUpdateDvirActivty.class);
        Activity screen = Robolectric.buildActivity(CreateUpdateDvirActivty.class, request).setup().get();
        EditText location = screen.findViewById(R.id.et_dvir_location_edit);
        // The screen fills the location itself. Actions wait for it so location checks see a
        // value.
        waitUntil("location", () -> frame() && location.getText().length() > 0);
        action.accept(screen);
        // Finishing is the signal that the screen has set its result.
        waitUntil("report saved", () -> frame() && screen.isFinishing());
        // The main screen is paused before the result and resumed after, in the order Android uses
        // when an activity returns to its caller.
        main.pause();
        shadowOf(main.get()).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        main.resume();
    }

    private View newReportButton() {
        return main.get().findViewById(R.id.fab_add_dvir);
    }

    private void sign(Activity screen) {
        // The pad must be showing and laid out with a non-zero width before touches are sent to
        // it.
        waitUntil("signature pad", () -> frame() && pad(screen) != null && pad(screen).findViewById(R.id.signature_view).getWidth() > 0);
        View view = pad(screen).findViewById(R.id.signature_view);
        // One stroke, 10 ms per step: down at (20,20), moves to (120,60) and (220,30), up at
        // (220,30). ibtn_done then accepts the drawing.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 220, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 220, 30, 0));
        tap(pad(screen).findViewById(R.id.ibtn_done));
        frame();
    }

    private static Dialog pad(Activity screen) {
        // Returns the dialog only while it is showing. A missing fragment, a dialog not yet
        // created or a hidden dialog all give null, so callers can poll it.
        DialogFragment f = (DialogFragment) ((android.support.v7.app.AppCompatActivity) screen).getSupportFragmentManager()
                .findFragmentByTag("SignatureDialogFragment");
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f.getDialog();
    }

    private void sync() {
        // Returns once every stored report has its needs-sync flag cleared.
        runStartedServiceUntil(SyncService.class, "synced", () -> stored().stream().noneMatch(DVIR::isNeedsSync));
    }

    private static List<DVIR> stored() {
        // Copies the reports out of Realm so they stay readable after try-with-resources closes
        // the instance.
        try (Realm realm = Realm.getDefaultInstance()) {
            return realm.copyFromRealm(realm.where(DVIR.class).findAll());
        }
    }

    private View row(int position) {
        // A view holder exists only once the list has bound that position, so this waits for
        // layout and data.
        waitUntil("DVIR row " + position, () -> frame() && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tapRow(RecyclerView list, String text) {
        waitUntil("row " + text, () -> frame() && find(list, text) != null);
        tap(find(list, text));
    }

    private static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // Text matching finds views whose text contains the search text, ignoring case. The
            // case-sensitive startsWith check narrows this, and the row view is returned, not the
            // text view. For example, "T-10" matches both T-101 and T-102, and the first attached
            // row wins.
            if (!found.isEmpty() && ((TextView) found.get(0)).getText().toString().startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        // Only attached children are searched, so an item not yet laid out gives null.
        return null;
    }
}
