/*
 * Tests the settings screen: hardware switches that are stored in Pref and in the driver's Realm
 * record and that restart the devices service, clearing data once a status the server first
 * refused has synced, and switching to a server that is checked before use. Each test logs the
 * driver in, opens SettingsActivityKt directly and clicks its rows. The test server's database
 * availability is toggled to control when the sync succeeds.
 */
package com.ut.eld.view.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.EventsManager;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.services.DevicesService;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import eldserver.EldServer;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsTest extends EldTestBase {

    @Test
    public void switchesAreStoredAndRestartTheDevicesService() {
        logIn("jdoe", "trucker1");
        SettingsActivityKt settings = open(SettingsActivityKt.class, null);
        ShadowApplication app = Shadows.shadowOf(App.getInstance());
        // Clearing the recorded service starts first makes getNextStartedService return a start
        // caused by the switch clicks, not one left from login.
        app.clearStartedServices();

        settings.findViewById(R.id.switchSound).performClick();
        settings.findViewById(R.id.switchTo6pin).performClick();
        assertTrue(Pref.isSoundOn());
        assertTrue(Pref.is6PinOn());
        // After the sound and 6-pin switches, the next started service must be DevicesService.
        assertEquals(DevicesService.class.getName(), app.getNextStartedService().getComponent().getClassName());

        // Turning VNA2 on turns 6-pin off, so the two behave as exclusive choices, and the OBD2
        // settings container becomes visible.
        settings.findViewById(R.id.switchToVna2).performClick();
        assertTrue(Pref.isVNA2On());
        assertFalse(Pref.is6PinOn());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settingContainerObd2).getVisibility());
        // The Realm record is checked with a wait because it may be written later than Pref; each
        // check opens and closes its own instance.
        waitUntil("settings stored", () -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                DriverInfo info = realm.where(DriverInfo.class).equalTo("driverId", "1001").findFirst();
                return info.soundOn && info.useVNA2 && !info.use6pin;
            }
        });
    }

    @Test
    public void clearDataSyncsUnsyncedStatusFirstThenRestartsAtLogin() {
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        logIn("jdoe", "trucker1");
        // With the server's database unavailable, the status sync is refused and the on-duty
        // status stays unsynced.
        server.setDatabaseAvailable(false);
        EventsManager.changeStatus("Pre-trip inspection", DrivingStatus.OnDuty, null);
        waitUntil("on duty", () -> Pref.getLastStatus() == DrivingStatus.OnDuty);
        boolean[] tried = {false};
        // The receiver flags that a sync attempt reported back, proving the refused attempt
        // happened before the database is turned back on.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tried[0] = true;
            }
        }, new IntentFilter("action_item_synced"));
        runStartedService(SyncService.class);
        waitUntil("status sync refused", () -> tried[0]);
        // The database is available again before clearing, so the sync triggered by the prompt can
        // succeed.
        server.setDatabaseAvailable(true);
        SettingsActivityKt settings = open(SettingsActivityKt.class, null);

        settings.findViewById(R.id.invalidateAndRestartClick).performClick();
        // Clear data first asks about the unsynced status in an AlertDialog; accepting starts the
        // sync that precedes the reset.
        waitUntil("unsynced data prompt", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runStartedService(SyncService.class);
        waitForStarted(LoginActivity.class);
        // Only after that sync runs does the app return to login, and the server's last duty
        // status must be OnDuty, so the pending status was sent before the data was cleared.
        assertEquals("OnDuty", server.dutyStatuses("jdoe").get(server.dutyStatuses("jdoe").size() - 1).get("status"));
        // The driver id is empty afterwards and no status rows remain in Realm for that driver.
        assertEquals("", Pref.getDriverId());
        try (Realm realm = Realm.getDefaultInstance()) {
            assertEquals(0, realm.where(DriverStatus.class).equalTo("driverId", "1001").findAll().size());
        }
    }

    @Test
    public void switchServerChecksTypedUrlAndAppThenUsesIt() {
        // A second server is started so the switch can be seen to take effect; the finally block
        // stops it even when an assertion fails.
        EldServer other = EldServer.start();
        try {
            logIn("jdoe", "trucker1");
            SettingsActivityKt settings = open(SettingsActivityKt.class, null);
            settings.findViewById(R.id.switchServerClick).performClick();
            SwitchServerActivity switchServer = open(SwitchServerActivity.class, waitForStarted(SwitchServerActivity.class));
            Shadows.shadowOf(switchServer).clickMenuItem(R.id.action_add_server);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.http).performClick();
            TextView domain = dialog.findViewById(R.id.domain);

            // An address that is expected to be unreachable makes save set an error on the domain
            // field and keep the dialog open.
            domain.setText("127.0.0.1:1");
            dialog.findViewById(R.id.save).performClick();
            waitUntil("unreachable server refused", () -> domain.getError() != null);
            assertTrue(dialog.isShowing());

            domain.setText(other.baseUrl().replace("http://", ""));
            dialog.findViewById(R.id.save).performClick();
            // A valid switch sends the app back to the login screen with the driver id cleared.
            waitForStarted(LoginActivity.class);
            assertEquals("", Pref.getDriverId());

            // Logging in again must reach the second server, and its URL must stay as the manual
            // base URL.
            logIn("jdoe", "trucker1");
            assertTrue(other.isLoggedOn("jdoe"));
            assertEquals(other.baseUrl(), Pref.getManualBaseUrl());
        } finally {
            other.stop();
        }
    }
}
