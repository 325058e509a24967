/*
 * Tests vehicle confirmation after login. Picking a searched vehicle assigns it on the server,
 * stores its name in preferences and opens the four-tab main screen. When the server's database is
 * down, or the device is offline, a list loaded on an earlier open is shown again and the pick is
 * stored as a local VehicleAssignment flagged needSync. Back returns to login and clears the
 * driver id. A status sync of driving with no vehicle must open this screen as a new task.
 * firstRow and pick lay out the list and answer its dialog; localAssignments counts the unsynced
 * rows.
 */
package com.ut.eld.view.vehicle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.VehicleAssignment;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConfirmVehicleTest extends EldTestBase {

    @Test
    public void searchedVehicleIsConfirmedAndMainTabsOpen() {
        logIn("jdoe", "trucker1");
        ConfirmVehicleActivityKt confirm = open(ConfirmVehicleActivityKt.class, null);
        RecyclerView list = confirm.findViewById(R.id.recViewVehicles);
        // The list loads asynchronously, so the test waits until this driver's three vehicles are
        // shown.
        waitUntil("vehicle list", () -> list.getAdapter().getItemCount() == 3);

        MenuItem search = ((Toolbar) confirm.findViewById(R.id.toolbarConfirmVehicle)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("T-103", false);
        // pick always taps row 0, so the test waits until the search has put T-103 first.
        waitUntil("T-103 first", () -> firstRow(list).startsWith("T-103"));
        pick(list);

        waitForStarted(MainActivity.class);
        // The assignment must reach both the server and the local preferences.
        assertEquals("T-103", server.assignedVehicle("jdoe"));
        assertEquals("T-103", Pref.getVehicleName());
        ViewPager tabs = open(MainActivity.class, null).findViewById(R.id.view_page_main);
        assertEquals(4, tabs.getAdapter().getCount());
    }

    @Test
    public void serverDatabaseDownAssignsFromCachedListLocally() {
        logIn("jdoe", "trucker1");
        // This first open, while the database is up, loads the list that the later open falls back
        // on.
        RecyclerView cached = open(ConfirmVehicleActivityKt.class, null).findViewById(R.id.recViewVehicles);
        waitUntil("vehicle list", () -> cached.getAdapter().getItemCount() == 3);
        // Only the database is made unavailable; the server itself still answers, unlike in the
        // offline test below.
        server.setDatabaseAvailable(false);

        RecyclerView list = open(ConfirmVehicleActivityKt.class, null).findViewById(R.id.recViewVehicles);
        // The cached list is expected only after the app has recorded the outage in preferences.
        waitUntil("database down seen", () -> !Pref.isDatabaseAvailable());
        waitUntil("cached list", () -> list.getAdapter().getItemCount() == 3);
        pick(list);

        waitForStarted(MainActivity.class);
        // An empty assignment on the server shows the pick never reached it; the local needSync
        // row holds it instead.
        assertEquals("", server.assignedVehicle("jdoe"));
        assertEquals(1, localAssignments());
    }

    @Test
    public void offlineAssignsFromCachedListLocally() {
        logIn("jdoe", "trucker1");
        RecyclerView cached = open(ConfirmVehicleActivityKt.class, null).findViewById(R.id.recViewVehicles);
        waitUntil("vehicle list", () -> cached.getAdapter().getItemCount() == 3);
        server.stop();
        // Besides stopping the server, the shadow ConnectivityManager reports no active network,
        // so the device looks offline.
        Shadows.shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        RecyclerView list = open(ConfirmVehicleActivityKt.class, null).findViewById(R.id.recViewVehicles);
        waitUntil("cached list", () -> list.getAdapter().getItemCount() == 3);
        pick(list);

        waitForStarted(MainActivity.class);
        assertEquals(1, localAssignments());
    }

    @Test
    public void backClosesVehicleSessionAndReturnsToLogin() {
        logIn("jdoe", "trucker1");
        ConfirmVehicleActivityKt confirm = open(ConfirmVehicleActivityKt.class, null);
        confirm.onBackPressed();
        waitForStarted(LoginActivity.class);
        // Back must finish the screen and clear the stored driver id, which then reads as an empty
        // string.
        assertTrue(confirm.isFinishing());
        assertEquals("", Pref.getDriverId());
    }

    /** AbsEldInteractor.handleNoVehicleAssigned starts vehicle confirmation from the Application context. */
    @Test
    public void serverRefusingDrivingWithoutVehicleOpensVehicleConfirmation() {
        // Turns automatic device time on (AUTO_TIME = 1) before the statuses are synced.
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        logIn("jdoe", "trucker1");
        try (Realm realm = Realm.getDefaultInstance()) {
            // Two unsynced statuses are written: driving from three hours ago, then off duty from
            // one hour ago. This gives the server a drive with no vehicle assigned.
            realm.executeTransaction(r -> {
                r.copyToRealm(status(DrivingStatus.Driving, DateTime.now().minusHours(3)));
                r.copyToRealm(status(DrivingStatus.OffDuty, DateTime.now().minusHours(1)));
            });
        }
        SyncService.startSync(App.getInstance(), SyncService.EldSyncItem.Statuses);
        // runStartedService runs the service that startSync asked for, so the statuses are
        // actually sent.
        runStartedService(SyncService.class);

        Intent confirm = waitForStarted(ConfirmVehicleActivityKt.class);
        // An activity started from a non-activity context such as the Application needs
        // FLAG_ACTIVITY_NEW_TASK, so the captured intent must carry it.
        assertTrue((confirm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Builds an unsaved status at fixed coordinates, flagged needSync so the Statuses sync sends
     * it.
     */
    private static DriverStatus status(DrivingStatus value, DateTime start) {
        DriverStatus status = new DriverStatus();
        status.setValue(value);
        status.setStartTime(start);
        status.setCoordinates("39.7817, -89.6501");
        status.setNeedSync(true);
        return status;
    }

    private static String firstRow(RecyclerView list) {
        // measure(0, 0) passes UNSPECIFIED specs. The 1000x2000 layout then binds the visible
        // rows, so that row 0 has a holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Before any row is bound the holder is null and this returns "", so a waitUntil on it
        // keeps polling.
        return row == null ? "" : String.valueOf(((TextView) row.itemView.findViewById(R.id.tv_vehicle)).getText());
    }

    /** Taps the first vehicle of the list and answers the confirmation dialog. */
    private static void pick(RecyclerView list) {
        // The returned text is ignored; the call is made only to lay out the list so row 0 has a
        // holder.
        firstRow(list);
        // The tap goes to the row's R.id.clickable child, not to the row view itself.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clickable).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int localAssignments() {
        try (Realm realm = Realm.getDefaultInstance()) {
            // Counts rows for driver id 1001 that are still flagged needSync.
            return realm.where(VehicleAssignment.class).equalTo("driverId", "1001").equalTo("needSync", true).findAll().size();
        }
    }
}
