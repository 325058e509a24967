/*
 * Drives the roadside inspection screen end to end under Robolectric. Before each test, a
 * logged-in driver opens the inspection module from the main screen's navigation drawer, the
 * device and calculation services are run, and the test waits for the Bluetooth adapter search to
 * begin. Tests then tap the inspection buttons and check the report pages, the output-file dialogs
 * and the emailed logs, reading what reached the test server through server.records.
 * connectAdapter feeds a fake BLE scan result to every registered scan callback so the devices
 * service can go from Scanning to Connected, and shows searches a view tree for visible text.
 */
package com.ut.eld.view.inspectionModule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.services.DevicesService;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.services.SyncService;
import com.ut.eld.view.inspectionModule.view.InspectionModuleActivity;
import com.ut.eld.view.inspectionModule.view.ReportActivity;
import com.ut.eld.view.sendLogs.view.SendLogsActivity;
import com.ut.eld.view.tab.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Roadside inspection, opened from the main screen's drawer. */
@Config(qualifiers = "h1600dp")
public class InspectionTest extends EldTestBase {

    /**
     * Inspection screen opened by the setup method; every test starts by tapping one of its
     * buttons.
     */
    private InspectionModuleActivity inspection;

    @Before
    public void inspectionScreenOpened() {
        logIn("jdoe", "trucker1", "T-101");
        // Bluetooth is enabled before the main screen is built, so the devices service has an
        // adapter to scan with.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Going through the drawer item, instead of building the activity directly, starts the
        // inspection screen the way the main screen does.
        drawer.getMenu().performIdentifierAction(R.id.nav_inspection_module, 0);
        inspection = open(InspectionModuleActivity.class, waitForStarted(InspectionModuleActivity.class));
        runStartedService(DevicesService.class);
        runStartedService(EldCalculationsService.class);
        // The devices service must reach Scanning here, because connectAdapter later answers the
        // scan callbacks that scanning registers.
        waitUntil("adapter search", () -> DevicesService.currentDeviceState == DeviceState.Scanning);
    }

    @Test
    public void beginInspectionShowsTheLogsOfTodayAndPastDays() {
        // A one-element array lets the handler lambda record a crash, since a lambda can only
        // capture effectively final locals.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Replacing the default handler captures exceptions thrown on other threads while the
        // report loads; the finally block restores the previous handler so later tests keep normal
        // crash handling.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            tap(inspection.findViewById(R.id.btn_begin_inspection));
            ReportActivity report = open(ReportActivity.class, waitForStarted(ReportActivity.class));
            View pages = report.findViewById(R.id.viewPager);
            // frame() is part of each condition, so it runs again on every check before the text
            // lookups; the page must show both the driver's name and the carrier.
            waitUntil("today's page", () -> frame() && shows(pages, "John Doe") && shows(pages, "Prairie Line Freight"));

            ((ViewPager) pages).setCurrentItem(1);
            // Page index 1 holds the previous day, where an on-duty status from the day before is
            // expected.
            waitUntil("yesterday's statuses", () -> frame() && shows(pages, "Pre-trip inspection"));
            // Checked only after both pages have rendered, so a crash raised while the earlier
            // days load is caught here instead of being missed.
            assertNull("the 8-day report request crashed the app", crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Test
    public void outputFileIsSentWithCommentAndTheResultShown() {
        // The adapter must be connected first; without it the same button opens the disconnected
        // dialog, as the next test shows.
        connectAdapter();
        tap(inspection.findViewById(R.id.btn_send_output_file));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_comments)).setText("Officer Ruiz, badge 4471");
        // Confirming sends the file with the typed comment; the test waits for the server's status
        // to appear as a toast, then checks the first fmcsa record for that driver carries the
        // same comment and status.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        waitUntil("result shown", () -> frame() && "Accepted".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = server.records("jdoe", "fmcsa").get(0);
        assertEquals("Officer Ruiz, badge 4471", sent.get("comment"));
        assertEquals("Accepted", sent.get("status"));
    }

    @Test
    public void withoutAdapterTheDriverWaitsForItBeforeCommenting() {
        // No adapter is connected in this test, so the tap raises the disconnected dialog instead
        // of the comment dialog.
        tap(inspection.findViewById(R.id.btn_send_output_file));
        MaterialDialog disconnected = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("ELD adapter disconnected", disconnected.getTitleView().getText().toString());
        disconnected.getActionButton(DialogAction.POSITIVE).performClick();
        // One frame lets the follow-up dialog opened by the positive action appear before it is
        // read.
        frame();
        MaterialDialog waiting = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Waiting for reconnect...", waiting.getTitleView().getText().toString());

        connectAdapter();
        // Connecting while the waiting dialog shows should replace it with the comment dialog,
        // recognised as a different latest dialog that holds the comment field.
        waitUntil("comment asked", () -> frame() && ShadowDialog.getLatestDialog() != waiting
                && ShadowDialog.getLatestDialog().findViewById(R.id.edt_comments) != null);
        assertFalse(waiting.isShowing());
        // The flow has only reached the comment step, so nothing may have been sent yet.
        assertTrue(server.records("jdoe", "fmcsa").isEmpty());
    }

    @Test
    public void logsAreEmailedAfterAFullSync() {
        tap(inspection.findViewById(R.id.btn_send_log));
        SendLogsActivity send = open(SendLogsActivity.class, waitForStarted(SendLogsActivity.class));
        EditText email = send.findViewById(R.id.edt_email);
        // Sync starts are counted before the first send; an unchanged count after it shows the
        // malformed address was refused before any sync began.
        long syncs = syncStarts();
        email.setText("officer@dot");
        tap(send.findViewById(R.id.send));
        assertEquals(syncs, syncStarts());

        email.setText("officer.ruiz@dot.example");
        tap(send.findViewById(R.id.send));
        // The sync service is run by hand, and the activity is expected to finish only after it,
        // so waiting on isFinishing covers the whole sync.
        runStartedService(SyncService.class);
        waitUntil("sent", () -> frame() && send.isFinishing());
        Map<String, String> sent = server.records("jdoe", "report").get(0);
        assertEquals("officer.ruiz@dot.example", sent.get("recipient"));
        assertEquals("Email", sent.get("method"));
    }

    /**
     * Counts every recorded start of SyncService by the intent's component class name; the count
     * only grows, so callers compare a before and an after value.
     */
    private static long syncStarts() {
        return startedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(SyncService.class.getName())).count();
    }

    private void connectAdapter() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The name is set on the shadow device before the result is delivered, so the service sees
        // it when it handles the scan.
        shadowOf(device).setName("IOSiX ELD");
        // Every scan callback registered on the LE scanner gets the same result, with -50 as its
        // RSSI and no scan record.
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
        }
        // The scan results alone do not finish the connection, so the helper waits for the service
        // state to become Connected.
        waitUntil("adapter connected", () -> DevicesService.currentDeviceState == DeviceState.Connected);
    }

    /**
     * findViewsWithText matches case-insensitively, so the filter re-checks that each hit is shown
     * and contains the text with the same case; a hit that is not a TextView would fail the cast.
     */
    private static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.stream().anyMatch(v -> v.isShown() && ((TextView) v).getText().toString().contains(text));
    }
}
