/*
 * Runs the device services against simulated ELD adapters: one fed through EldManager, a
 * RenteDexAdapter reached over BLE or classic Bluetooth through Comm, and one read from
 * Robolectric's GATT. Each test logs in, enables the shadow Bluetooth adapter and opens the main
 * screen, which starts DevicesService and EldCalculationsService. It then makes an adapter appear
 * by handing a scan result to every registered scan callback. Truck data is checked in the static
 * TruckInfo fields, connection state in DevicesService.currentDeviceState and local broadcasts,
 * and uploads as records on the test server, with SyncService run until they appear. The teardown
 * stops any RenteDex simulator and clears the in-range adapter.
 */
package com.ut.eld.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;

import com.iosix.eldblelib.EldDataRecord;
import com.iosix.eldblelib.EldManager;
import com.rentedex.api.Comm;
import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.adapters.wireless.ble.UUIDs;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.view.tab.MainActivity;

import com.ut.eld.shared.Pref;
import com.ut.eld.view.dialog.UpdateFirmwareIoSixDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DevicesServiceTest extends EldTestBase {

    /**
     * Set by openMainScreen; tests read its views and its fragment manager.
     */
    private MainActivity main;
    private DevicesService devices;
    /**
     * The running adapter simulator, if the test started one, kept so the teardown can stop it.
     */
    private RenteDexAdapter renteDex;

    @Before
    public void loggedInDriver() {
        logIn("jdoe", "trucker1", "T-101");
        // Enabled before any screen opens, so the device services start with Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The main screen starts the device services, as after login. */
    private void openMainScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen only asks for the services to start; under Robolectric they run when the test
        // runs them here.
        devices = runStartedService(DevicesService.class);
        runStartedService(EldCalculationsService.class);
    }

    @After
    public void unplugAdapter() {
        if (renteDex != null) {
            renteDex.stop();
        }
        // Clearing the in-range address keeps a later test from finding this test's adapter.
        Comm.setAdapterInRange(null);
    }

    @Test
    public void ioSixAdapterIsFoundByNameAndFeedsTruckInfo() {
        openMainScreen();
        View banner = main.findViewById(R.id.top_progress);
        connectIoSix();
        // The top progress banner shows while scanning and is gone once connected.
        waitUntil("banner hidden", () -> banner.getVisibility() == View.GONE);

        EldManager.feed(new EldDataRecord("4.1", 0, 5, 1000, 500.5, null));
        // The record's 5 and 1000 come out as 3.107 mph and 621 on the odometer, each kilometre
        // value multiplied by about 0.621.
        assertEquals(3.107, TruckInfo.SPEED, 0.01);
        assertEquals(621, TruckInfo.ODOMETER);
        assertEquals(500.5, TruckInfo.ENGINE_HRS, 0.01);
    }

    @Test
    public void engineTurnedOnAndOffIsLogged() {
        openMainScreen();
        connectIoSix();
        // The record with 1200 is expected to log PowerOn and the next with 0 to log PowerOff, one
        // engine record per change.
        EldManager.feed(new EldDataRecord("4.1", 1200, 0, 1000, 500.5, null));
        // SyncService does the upload, so it is run repeatedly until the server holds the record.
        runStartedServiceUntil(SyncService.class, "engine on logged", () -> server.records("jdoe", "engine").size() == 1);
        EldManager.feed(new EldDataRecord("4.1", 0, 0, 1000, 500.5, null));
        runStartedServiceUntil(SyncService.class, "engine off logged", () -> server.records("jdoe", "engine").size() == 2);

        List<Map<String, String>> engine = server.records("jdoe", "engine");
        assertEquals("PowerOn", engine.get(0).get("status"));
        assertEquals("PowerOff", engine.get(1).get("status"));
        // The odometer goes up in miles, 1000 becoming 621, and the vehicle is the one given at
        // login.
        assertEquals("621", engine.get(0).get("odometer"));
        assertEquals("500.5", engine.get(0).get("engineHours"));
        assertEquals("T-101", engine.get(0).get("vehicle"));
    }

    @Test
    public void engineTurnedOnAndOffBackToBackLogsBoth() {
        openMainScreen();
        connectIoSix();
        EldManager.feed(new EldDataRecord("4.1", 0, 0, 1000, 500.5, null));
        // Waiting for the first record to be applied sets an engine-off baseline, so the next two
        // records are two changes fed with no pause between them.
        waitUntil("truck info", () -> TruckInfo.ODOMETER == 621);
        EldManager.feed(new EldDataRecord("4.1", 1200, 0, 1000, 500.5, null));
        EldManager.feed(new EldDataRecord("4.1", 0, 0, 1000, 500.5, null));
        runStartedServiceUntil(SyncService.class, "engine on and off logged", () -> server.records("jdoe", "engine").size() == 2);

        // The statuses are sorted before comparing, so the test does not depend on which record
        // uploads first.
        List<String> statuses = server.records("jdoe", "engine").stream().map(r -> r.get("status")).sorted().collect(Collectors.toList());
        assertEquals(Arrays.asList("PowerOff", "PowerOn"), statuses);
    }

    @Test
    public void vinReadFromAdapterIsReported() {
        openMainScreen();
        connectIoSix();
        EldManager.feed(new EldDataRecord("4.1", 0, 0, 1000, 500.5, "1FUJGLDR7CLBP9999"));
        // The VIN reaches the server without the test running SyncService, tagged with the login's
        // vehicle.
        waitUntil("vin reported", () -> server.records("jdoe", "vin").size() == 1);
        assertEquals("1FUJGLDR7CLBP9999", server.records("jdoe", "vin").get(0).get("vin"));
        assertEquals("T-101", server.records("jdoe", "vin").get(0).get("vehicle"));
    }

    @Test
    public void renteDexAdapterOverBleReportsTruckData() {
        openMainScreen();
        connectRenteDex(new RenteDexAdapter().truck(6, 1000, 500.5, 0));
        // The simulator's data reaches TruckInfo through delayed work on the main looper, so the
        // clock has to run; the 6 given to truck shows up as 3.728 mph.
        runClockUntil("truck data", () -> TruckInfo.ODOMETER == 621 && TruckInfo.ENGINE_HRS > 0 && TruckInfo.SPEED > 0);
        assertEquals(3.728, TruckInfo.SPEED, 0.01);
        assertEquals(500.5, TruckInfo.ENGINE_HRS, 0.01);
    }

    @Test
    public void renteDexAdapterIsNotReportedDisconnectedWhileConnecting() {
        List<DeviceState> states = new ArrayList<>();
        // Collects every DeviceState broadcast in order, registered before the main screen opens
        // so none is missed.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add((DeviceState) intent.getSerializableExtra("com.ut.eld.argument.device.state.changed"));
            }
        }, new IntentFilter("com.ut.eld.action.device.state"));
        openMainScreen();
        connectRenteDex(new RenteDexAdapter().truck(6, 1000, 500.5, 0));
        waitUntil("connected broadcast", () -> states.contains(DeviceState.Connected));

        // The states between the first Scanning and the first Connected. If Scanning was never
        // broadcast, indexOf gives −1 and subList throws instead of the assertion failing.
        List<DeviceState> connecting = states.subList(states.indexOf(DeviceState.Scanning), states.indexOf(DeviceState.Connected));
        assertFalse(states.toString(), connecting.contains(DeviceState.Disconnected));
    }

    @Test
    public void drivingStoredOnTheAdapterIsUploadedAsUnidentified() {
        long hour = 3_600_000, now = System.currentTimeMillis();
        openMainScreen();
        // Five stored records span four hours ago to 1.5 hours ago; the expected result splits
        // them into two drives, the first from 4 h to 3 h ago and the second starting 2 h ago.
        connectRenteDex(new RenteDexAdapter()
                .record(4, now - 4 * hour, 1000, 500, 39.7817, -89.6501)
                .record(5, now - 7 * hour / 2, 1050, 500.5, 40.0, -89.0)
                .record(6, now - 3 * hour, 1100, 501, 40.1164, -88.2434)
                .record(4, now - 2 * hour, 1100, 502, 40.1164, -88.2434)
                .record(6, now - 3 * hour / 2, 1150, 502.5, 40.4842, -88.9937));
        // The clock runs until EldRecordsService has been requested, and only then does the test
        // run it.
        runClockUntil("records retrieved", () -> startedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(EldRecordsService.class.getName())));
        runStartedService(EldRecordsService.class);
        runStartedServiceUntil(SyncService.class, "unidentified driving uploaded", () -> server.records("jdoe", "unidentified").size() == 2);

        List<Map<String, String>> drives = server.records("jdoe", "unidentified");
        // Start and end are the records' times cut to whole seconds in UTC, and coordinates1 is
        // the first record's position.
        assertEquals(utc(now - 4 * hour), drives.get(0).get("start"));
        assertEquals(utc(now - 3 * hour), drives.get(0).get("end"));
        assertEquals("39.7817, -89.6501", drives.get(0).get("coordinates1"));
        assertEquals(utc(now - 2 * hour), drives.get(1).get("start"));
        assertNotEquals("", drives.get(0).get("serial"));
        // The drives carry the adapter serial saved in Pref, which must not be empty.
        assertEquals(Pref.getEldSerial(), drives.get(0).get("serial"));
    }

    @Test
    public void sixPinSettingConnectsRenteDexOverClassicBluetoothWithoutScanning() {
        // With the six-pin setting on, the simulator is started before the main screen opens, so
        // the services connect to it directly.
        Pref.set6PinOn(true);
        Comm.setAdapterInRange("00:11:22:33:44:77");
        renteDex = new RenteDexAdapter();
        renteDex.start();
        openMainScreen();
        View banner = main.findViewById(R.id.top_progress);
        waitUntil("connected", () -> DevicesService.currentDeviceState == DeviceState.Connected);
        waitUntil("banner hidden", () -> banner.getVisibility() == View.GONE);
        // No LE scan callback is registered, showing that the connection did not go through
        // scanning.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /** A BlueLink adapter (raw BLE, read through Robolectric's GATT): 7 km/h (under 5 mph), 1200 rpm, 1000 km, 9876.5 engine hours. */
    @Test
    public void blueLinkAdapterReportsSpeedInMphAndFractionalEngineHours() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        BluetoothGattService jBus = new BluetoothGattService(UUIDs.SERVICE.JBusService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        // Each characteristic's value sits at a fixed offset in a little-endian buffer, and unset
        // bytes stay zero.
        jBus.addCharacteristic(readable(UUIDs.JBus.TotalDistancesArr, ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN).putInt(0, 200000)));
        jBus.addCharacteristic(readable(UUIDs.JBus.ODOMETER_ENGINE_HOURS, ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN).putInt(6, 35555400)));
        jBus.addCharacteristic(readable(UUIDs.JBus.RPM_SPEED, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).putShort(2, (short) 2883).putShort(7, (short) 4800)));
        // When the app connects to the device, the interceptor adds the service to the new GATT so
        // that discovery finds it.
        shadowOf(device).setGattConnectionInterceptor(gatt -> shadowOf(gatt).addDiscoverableService(jBus));
        openMainScreen();
        waitUntil("scanning", () -> DevicesService.currentDeviceState == DeviceState.Scanning);
        advertise("BlueLink 0042", "00:11:22:33:44:88");
        // The app must open a GATT to the advertised device before a connection change can be
        // simulated on it.
        waitUntil("gatt", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        runStartedServiceUntil(SyncService.class, "engine on logged", () -> server.records("jdoe", "engine").size() == 1);

        assertEquals(4.35, TruckInfo.SPEED, 0.01);
        assertEquals("PowerOn", server.records("jdoe", "engine").get(0).get("status"));
        // Engine hours keep their fraction in the uploaded engine record.
        assertEquals("9876.5", server.records("jdoe", "engine").get(0).get("engineHours"));
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, ByteBuffer value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        // The whole backing array is used, zero padding included, so the value has the buffer's
        // full length.
        characteristic.setValue(value.array());
        return characteristic;
    }

    @Test
    public void ioSixFirmwareUpdateIsOfferedAndItsProgressShown() {
        openMainScreen();
        connectIoSix();
        // A record reporting firmware 3.0.1 arrives before 3.1.0 is offered.
        EldManager.feed(new EldDataRecord("3.0.1", 0, 0, 1000, 500.5, null));
        EldManager.offerFirmware("3.1.0");
        // firmwareDialog returns null until the fragment is added, so the wait checks for null
        // first.
        waitUntil("prompt", () -> firmwareDialog() != null && firmwareDialog().isVisible());
        UpdateFirmwareIoSixDialog prompt = firmwareDialog();
        prompt.getDialog().findViewById(R.id.btn_continue_update_firmware).performClick();
        // Continuing hands the update to DevicesService, which runs only when the test runs it.
        runStartedService(DevicesService.class);
        assertTrue(Pref.hasStartedUpdateFirmware());

        // The initiating status carries the total, 120, which becomes the bar's maximum; each
        // uploaded count then sets the progress, so 60 is halfway.
        assertTrue(EldManager.feedFirmwareStatus("Status: Initiating firmware update 120"));
        EldManager.feedFirmwareStatus("Status: Bytes Uploaded: 60");
        ProgressBar progress = prompt.getDialog().findViewById(R.id.progress_bar);
        waitUntil("progress", () -> progress.getProgress() == 60);
        assertEquals(120, progress.getMax());
        EldManager.feedFirmwareStatus("Status: Bytes Uploaded: 120");
        waitUntil("progress to the end", () -> progress.getProgress() == 120);
        EldManager.feedFirmwareStatus("Status: Update completed");
        // The close button appears once the update has completed.
        waitUntil("completed", () -> prompt.getDialog().findViewById(R.id.btn_ok_close).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ioSixFirmwareUpdateDeclinedIsCancelled() {
        openMainScreen();
        connectIoSix();
        EldManager.offerFirmware("3.1.0");
        waitUntil("prompt", () -> firmwareDialog() != null && firmwareDialog().isVisible());
        firmwareDialog().getDialog().findViewById(R.id.btn_dismiss_update_firmware).performClick();
        // Declining also goes through DevicesService, after which the offer and both firmware
        // flags are expected to be cleared.
        runStartedService(DevicesService.class);
        assertNull(EldManager.firmwareOnOffer());
        assertFalse(Pref.hasFirmwareUpdate());
        assertFalse(Pref.hasStartedUpdateFirmware());
    }

    private UpdateFirmwareIoSixDialog firmwareDialog() {
        // The dialog is found by its class's simple name used as the fragment tag.
        return (UpdateFirmwareIoSixDialog) main.getSupportFragmentManager().findFragmentByTag(UpdateFirmwareIoSixDialog.class.getSimpleName());
    }

    /** Lets the device's clock run (the app's delayed work waits on it) until the condition holds. */
    private static void runClockUntil(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            // Each poll idles the main looper for 100 ms of simulated time, so delayed work due
            // within that span runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The server's time format, to the second the adapter records. */
    private static String utc(long millis) {
        // Dividing by 1000 drops the milliseconds, so the .SSS part always prints as 000, matching
        // an adapter that records whole seconds.
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS").withZone(ZoneOffset.UTC).format(Instant.ofEpochSecond(millis / 1000));
    }

    private void connectRenteDex(RenteDexAdapter adapter) {
        // Declares BLE support on the shadow package manager before the services look for an
        // adapter.
        shadowOf(App.getInstance().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The in-range address is the same one advertised below.
        Comm.setAdapterInRange("00:11:22:33:44:66");
        renteDex = adapter;
        adapter.start();
        // Advertising reaches only registered scan callbacks, so the state must be Scanning first.
        waitUntil("scanning", () -> DevicesService.currentDeviceState == DeviceState.Scanning);
        advertise("RenteDex LE", "00:11:22:33:44:66");
        waitUntil("connected", () -> DevicesService.currentDeviceState == DeviceState.Connected);
    }

    private void connectIoSix() {
        waitUntil("scanning", () -> DevicesService.currentDeviceState == DeviceState.Scanning
                && main.findViewById(R.id.top_progress).getVisibility() == View.VISIBLE);
        advertise("IOSiX ELD", "00:11:22:33:44:55");
        waitUntil("connected", () -> DevicesService.currentDeviceState == DeviceState.Connected);
    }

    private void advertise(String name, String address) {
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = bluetooth.getRemoteDevice(address);
        shadowOf(device).setName(name);
        for (ScanCallback scan : shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks()) {
            // Hands the same result to every registered callback with signal strength −50 and no
            // scan record, so the device name set above is the only advertised detail.
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
    }
}
