/*
 * Drives a logged-in driver through one day change with a connected device feeding readings. The
 * test runs the app's device and calculation services by hand, moves both Robolectric's system
 * clock and Joda's clock to one minute past the next home-time midnight, and then waits for two
 * things: the ending day's form stored in Realm with a distance, and that form reaching the server
 * through SyncService. The started services must run before the first time tick, so that the
 * calculation pass has today's date to compare against once midnight passes.
 */
package com.ut.eld.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;

import com.iosix.eldblelib.EldDataRecord;
import com.iosix.eldblelib.EldManager;
import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.tab.MainActivity;

import org.joda.time.DateTimeUtils;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.view.tab.profile.data.model.Profile;

import io.realm.Realm;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The odometer reading is written to the day's log form when the clock passes midnight. */
public class OdometerDayChangeTest extends EldTestBase {

    private ActivityController<MainActivity> main;

    /** The main screen closes (which clears the day it selected) and the clock runs on from the real time again. */
    @After
    public void closeMainAndSetClockBack() {
        main.destroy();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void distanceDrivenIsAddedToTheEndingDay() {
        logIn("jdoe", "trucker1", "T-101");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setup() takes the activity through create, start and resume, so its tabs and views exist
        // when the next line selects tab 1.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_layout_main)).getTabAt(1).select();
        SwipeRefreshLayout refresh = main.get().findViewById(com.master.eld.R.id.swipeRefreshLayout);
        waitUntil("form loaded", () -> !refresh.isRefreshing());
        // Robolectric only records service starts, so both services are run here, in this order,
        // before the clock moves.
        runStartedService(DevicesService.class);
        runStartedService(EldCalculationsService.class);
        String today = DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd");
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The first tick only sets the service's current date to today; a later tick onto another
        // date is what counts as a day change.
        waitUntil("first pass", () -> today.equals(EldCalculationsService.CURRENT_DATE));

        waitUntil("scanning", () -> DevicesService.currentDeviceState == DeviceState.Scanning);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("IOSiX ELD");
        // Every registered scan callback gets the named device, since the test cannot tell which
        // one the device service registered.
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        waitUntil("connected", () -> DevicesService.currentDeviceState == DeviceState.Connected);
        // The fourth value is 402140 divided by 0.621371, the miles-per-kilometre factor, so it is
        // the kilometre figure for 402140 miles.
        EldManager.feed(new EldDataRecord("4.1", 1200, 0, 402140 / 0.621371, 8116.5, null));

        // For example, at 14:30 home time on one day this yields 00:01 on the next, just past the
        // boundary the tick must cross.
        long midnight = DateTimeUtil.homeTimeNow().plusDays(1).withTimeAtStartOfDay().plusMinutes(1).getMillis();
        // Robolectric's SystemClock and Joda's clock are moved to the same instant, so the app
        // sees the same time whichever clock it reads.
        ShadowSystemClock.advanceBy(Duration.ofMillis(midnight - System.currentTimeMillis()));
        DateTimeUtils.setCurrentMillisFixed(midnight);
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Polls the ending day, not the new one; formOf returns an empty Profile until that form
        // exists, so the check keeps polling instead of throwing.
        waitUntil("odometer stored", () -> formOf(today).getDistance() > 0);
        // SyncService starts are run one at a time, in the order the app made them, until the
        // server holds a form record for jdoe.
        runStartedServiceUntil(SyncService.class, "form synced", () -> !server.records("jdoe", "form").isEmpty());

        Map<String, String> form = server.records("jdoe", "form").get(0);
        assertEquals(today, form.get("date"));
        assertEquals("1", form.get("vehicles"));
        // The expected distance is TruckInfo.ODOMETER minus 402080, taken from the record as a
        // String.
        assertEquals(String.valueOf(TruckInfo.ODOMETER - 402080), form.get("distance"));
    }

    /**
     * Copies the profile out of Realm with copyFromRealm, so the returned object stays readable
     * after try-with-resources closes the instance.
     */
    private static Profile formOf(String day) {
        try (Realm realm = Realm.getDefaultInstance()) {
            HistoryDay history = realm.where(HistoryDay.class).equalTo("date", day).findFirst();
            return history == null || history.getProfile() == null ? new Profile() : realm.copyFromRealm(history.getProfile());
        }
    }
}
