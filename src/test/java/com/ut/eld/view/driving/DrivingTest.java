/*
 * Robolectric tests of automatic driving detection driven by a Bluetooth ELD adapter.
 * driverWithAdapter logs the driver in, runs the calculations and devices services, and hands a
 * fake BLE scan result to the scanner's callbacks until the devices service reports Connected.
 * Tests then push records through EldManager.feed and move Robolectric's clock to cross the speed
 * threshold, the idle timeouts and an engine restart, checking the driving screen, its dialogs and
 * the statuses SyncService uploads. Because ELDManager keeps a static instance, dropEldManager
 * clears it by reflection after every test.
 */
package com.ut.eld.view.driving;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iosix.eldblelib.EldDataRecord;
import com.iosix.eldblelib.EldManager;
import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.services.DevicesService;
import com.ut.eld.services.ELDManager;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.driving.view.DrivingActivityKt;
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt;
import com.ut.eld.view.tab.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** ELDManager times idling with System.currentTimeMillis: here it runs on Robolectric's clock, so idle minutes can pass. */
@Config(instrumentedPackages = "com.ut.eld.services.ELDManager")
public class DrivingTest extends EldTestBase {

    @Test
    public void speedAtTheDriversThresholdSwitchesToDrivingAndLocksTheScreen() {
        driverOnMainScreenWithAdapter();
        // Speeds are fed in km/h: 7.9 km/h is about 4.91 mph, below the driver's 5 mph threshold,
        // so the status stays OffDuty.
        EldManager.feed(record(7.9));
        assertEquals("4.9 mph is below John Doe's 5 mph", DrivingStatus.OffDuty, Pref.getLastStatus());

        // 8.1 km/h is about 5.03 mph, just over the threshold, which starts the driving screen.
        EldManager.feed(record(8.1));
        DrivingActivityKt driving = open(DrivingActivityKt.class, waitForStarted(DrivingActivityKt.class));
        assertEquals(driving.getString(R.string.in_motion), text(driving, R.id.tvDrivingType));
        // While in motion the driving button is disabled, and a back press must leave the screen
        // open.
        assertFalse(driving.findViewById(R.id.btnDriving).isEnabled());
        driving.onBackPressed();
        assertFalse(driving.isFinishing());
        runStartedServiceUntil(SyncService.class, "driving sent", () -> lastStatusOnServer().equals("Driving"));
    }

    @Test
    public void afterIdlingTheDriverConfirmsTheDriveOrItEnds() {
        driverOnMainScreenWithAdapter();
        // 60 km/h (about 37 mph) is well over the threshold, so driving starts at once.
        EldManager.feed(record(60));
        DrivingActivityKt driving = open(DrivingActivityKt.class, waitForStarted(DrivingActivityKt.class));
        runStartedServiceUntil(SyncService.class, "driving sent", () -> lastStatusOnServer().equals("Driving"));
        // A time tick makes the driving screen refresh; waiting a second after it lets that
        // refresh finish before the idle sequence starts.
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        long tick = System.currentTimeMillis();
        waitUntil("the driving screen's hours of service", () -> System.currentTimeMillis() - tick > 1000);

        // The first five idle minutes bring a dialog offering to continue driving; tapping it
        // closes the dialog and keeps the drive going.
        Dialog confirm = idleFiveMinutes(driving);
        assertEquals(driving.getString(R.string.continue_status, driving.getString(R.string.state_driving)),
                text(confirm, R.id.btn_continue_conveyance));
        confirm.findViewById(R.id.btn_continue_conveyance).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(driving.isFinishing());

        // The second prompt goes unanswered; one more minute on the clock ends the drive, closes
        // the screen and syncs OnDuty.
        idleFiveMinutes(driving);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        waitUntil("drive ended", driving::isFinishing);
        runStartedServiceUntil(SyncService.class, "on duty sent", () -> lastStatusOnServer().equals("OnDuty"));
    }

    @Test
    public void afterTheEngineRestartsTheDriverIsAskedAboutPersonalConveyance() {
        // The controller is created first so its setup runs inside driverWithAdapter after login,
        // and so the test can pause and resume it around the status change.
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class);
        driverWithAdapter(() -> mainController.setup().get());
        MainActivity main = mainController.get();
        // Going off duty with personal conveyance checked puts the driver in personal conveyance
        // before the engine records arrive.
        main.findViewById(R.id.btn_off_duty).performClick();
        mainController.pause();
        ChangeDutyStatusActivityKt change = open(ChangeDutyStatusActivityKt.class, waitForStarted(ChangeDutyStatusActivityKt.class));
        CheckBox pc = change.findViewById(R.id.pcCheck);
        assertTrue(pc.isShown());
        pc.setChecked(true);
        change.findViewById(R.id.btnOk).performClick();
        waitUntil("personal conveyance set", change::isFinishing);
        mainController.resume();

        // Only the middle record zeroes a field the helper keeps fixed; the records around it
        // match the helper's, and with two seconds on the clock this sequence leads to the
        // personal-conveyance prompt.
        EldManager.feed(record(0));
        EldManager.feed(new EldDataRecord("4.1", 0, 0, 1000, 500.5, null));
        EldManager.feed(record(0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        waitUntil("prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.continue_status, main.getString(R.string.personal_conveyance)),
                text(prompt, R.id.btn_continue_conveyance));
        // Choosing to change status closes the prompt and opens the status screen preset to
        // OffDuty.
        prompt.findViewById(R.id.btn_change_status).performClick();
        assertFalse(prompt.isShowing());
        Intent next = waitForStarted(ChangeDutyStatusActivityKt.class);
        assertEquals(DrivingStatus.OffDuty, next.getSerializableExtra("ARG_STATUS"));
    }

    /** Luis Ortega's seeded log has him driving since an hour before the server started. */
    @Test
    public void aFullHourOfDrivingLogsAnIntermediateLocation() {
        logIn("lortega", "longhaul5", "L-7");
        EldCalculationsService.start(App.getInstance());
        runStartedService(EldCalculationsService.class);
        // The simulated position is what the intermediate location record should carry.
        simulateLocation(43.10, -87.95);

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        runStartedServiceUntil(SyncService.class, "location logged", () -> !server.records("lortega", "location").isEmpty());
        List<Map<String, String>> locations = server.records("lortega", "location");
        assertEquals(1, locations.size());
        // The server formats coordinates without trailing zeros, so 43.10 is stored as "43.1";
        // exactly one such record is expected.
        assertEquals("43.1, -87.95", locations.get(0).get("coordinates"));
    }

    /** ELDManager is a process-wide singleton: the next test's App gets a fresh one, as a new process would. */
    @After
    public void dropEldManager() throws ReflectiveOperationException {
        // The static field is cleared, not replaced, so the next test's App builds a new manager
        // on first use.
        Field instance = ELDManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private MainActivity driverOnMainScreenWithAdapter() {
        return driverWithAdapter(() -> Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /**
     * Order matters: the main screen is built after login, the adapter is enabled before
     * DevicesService runs, and the scan result is delivered only once the service reports
     * Scanning, because that is when its scan callbacks are registered.
     */
    private MainActivity driverWithAdapter(java.util.function.Supplier<MainActivity> mainScreen) {
        logIn("jdoe", "trucker1", "T-101");
        MainActivity main = mainScreen.get();
        runStartedService(EldCalculationsService.class);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        runStartedService(DevicesService.class);
        waitUntil("scanning", () -> DevicesService.currentDeviceState == DeviceState.Scanning);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(device).setName("IOSiX ELD");
        // Every registered callback gets the same result, so the test does not depend on how many
        // scans the service started.
        for (ScanCallback scan : Shadows.shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        waitUntil("connected", () -> DevicesService.currentDeviceState == DeviceState.Connected);
        return main;
    }

    /** An adapter record with the engine running at the given speed (km/h; the app works in mph). */
    private static EldDataRecord record(double kmh) {
        // All fields but the speed stay fixed, so successive records differ only in speed.
        return new EldDataRecord("4.1", 1200, kmh, 1000, 500.5, null);
    }

    /** The truck stops: after 3 seconds it is idle, after five idle minutes the next record asks to confirm. */
    private static Dialog idleFiveMinutes(DrivingActivityKt driving) {
        EldManager.feed(record(0));
        // Two zero-speed records three seconds apart are what moves the screen to idle; one record
        // alone does not.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        EldManager.feed(record(0));
        waitUntil("idle", () -> text(driving, R.id.tvDrivingType).equals(driving.getString(R.string.idle)));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        // The previous latest dialog is remembered so the wait only accepts a dialog shown after
        // this record.
        Dialog before = ShadowDialog.getLatestDialog();
        EldManager.feed(record(0));
        waitUntil("confirm dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Both text overloads cast the found view to TextView and fail if the id is missing or not a
     * TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private String lastStatusOnServer() {
        // The newest duty status the server holds for the driver; throws if there is none.
        List<Map<String, String>> statuses = server.dutyStatuses("jdoe");
        return statuses.get(statuses.size() - 1).get("status");
    }
}
