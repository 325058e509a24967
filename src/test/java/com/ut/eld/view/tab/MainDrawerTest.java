/*
 * Checks what the main screen's navigation drawer and incoming pushes do to the session: logging
 * out while off or on duty, being logged out by a session closed elsewhere or by a logOff push,
 * and changing the password. Each test logs in with a vehicle through loggedInMain, then acts
 * through drawer, which fires a menu item, or through push, which hands a one-key data message to
 * a newly built FcmMessagingService on its own thread. Outcomes are read from the server's
 * records, Pref and Realm.
 */
package com.ut.eld.view.tab;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.EventsManager;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.services.FcmMessagingService;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.changePassword.view.ChangePasswordActivity;
import com.ut.eld.view.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainDrawerTest extends EldTestBase {

    @Test
    public void offDutyDriverLogsOutFromDrawer() {
        MainActivity main = loggedInMain();
        drawer(main, R.id.nav_log_out);

        // Logging out returns to the login screen; the server must hold exactly one logoff record
        // with its coordinates filled in.
        waitForStarted(LoginActivity.class);
        assertFalse(server.isLoggedOn("jdoe"));
        List<Map<String, String>> logoffs = server.records("jdoe", "logoff");
        assertEquals(1, logoffs.size());
        assertFalse(logoffs.get(0).get("coordinates").isEmpty());
        assertEquals("", Pref.getDriverId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void onDutyDriverIsAskedToGoOffDutyBeforeLoggingOut() {
        MainActivity main = loggedInMain();
        // An on-duty status makes logout ask first instead of logging out at once.
        EventsManager.changeStatus("Pre-trip inspection", DrivingStatus.OnDuty, null);
        waitUntil("on duty", () -> Pref.getLastStatus() == DrivingStatus.OnDuty);

        drawer(main, R.id.nav_log_out);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Choosing go-off-duty adds an off-duty status and then logs out; the last status by start
        // time must be OffDuty.
        warning.findViewById(R.id.tv_go_off_duty).performClick();

        waitForStarted(LoginActivity.class);
        assertFalse(server.isLoggedOn("jdoe"));
        try (Realm realm = Realm.getDefaultInstance()) {
            DriverStatus last = realm.where(DriverStatus.class).equalTo("driverId", "1001").findAll().sort("startTime").last();
            assertEquals(DrivingStatus.OffDuty, last.getStatus());
        }
    }

    @Test
    public void sessionClosedOnServerLogsDriverOut() throws Exception {
        loggedInMain();
        // The other device's logon must succeed, which closes this device's session on the server.
        assertTrue(logOnFromAnotherDevice("jdoe", "trucker1").contains("<code>Ok</code>"));
        // The push only says the profile changed; the app is expected to find the closed session
        // and log the driver out.
        push("isDriverProfileUpdated");

        waitForStarted(LoginActivity.class);
        assertEquals("", Pref.getDriverId());
    }

    @Test
    public void pushLogOffLogsDriverOut() {
        MainActivity main = loggedInMain();
        push("logOff");

        waitForStarted(LoginActivity.class);
        assertEquals("", Pref.getDriverId());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordIsChangedFromDrawerAfterFieldChecks() throws Exception {
        MainActivity main = loggedInMain();
        drawer(main, R.id.nav_change_password);
        ChangePasswordActivity change = open(ChangePasswordActivity.class, waitForStarted(ChangePasswordActivity.class));

        // With both fields empty, one tap sets errors on both layouts at once.
        tap(change, R.id.btn_change_password);
        assertEquals(change.getString(R.string.empty_current_password), ((TextInputLayout) change.findViewById(R.id.til_current_password)).getError());
        assertEquals(change.getString(R.string.empty_new_password), ((TextInputLayout) change.findViewById(R.id.til_new_password)).getError());

        ((TextView) change.findViewById(R.id.et_current_password)).setText("trucker1");
        ((TextView) change.findViewById(R.id.et_new_password)).setText("rig5");
        tap(change, R.id.btn_change_password);
        // A too-short new password is refused with a toast and the screen stays open.
        assertEquals("The password is too week", ShadowToast.getTextOfLatestToast());

        ((TextView) change.findViewById(R.id.et_new_password)).setText("bigrig55");
        tap(change, R.id.btn_change_password);
        waitUntil("password changed", change::isFinishing);
        assertEquals("Password Changed", ShadowToast.getTextOfLatestToast());
        // A logon from another device with the new password shows the server stored it.
        assertTrue(logOnFromAnotherDevice("jdoe", "bigrig55").contains("<code>Ok</code>"));
    }

    private MainActivity loggedInMain() {
        logIn("jdoe", "trucker1", "T-101");
        return open(MainActivity.class, null);
    }

    private static void drawer(MainActivity main, int item) {
        // performIdentifierAction runs the item's handler as a tap would, without opening the
        // drawer.
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
    }

    private static void tap(ChangePasswordActivity change, int button) {
        change.findViewById(button).performClick();
        // Idling the main looper after the click runs posted work such as toasts before the
        // assertions read them.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Firebase hands a data message to the app's messaging service on a thread of its own. */
    private static void push(String key) {
        // A new service instance is built for every push.
        FcmMessagingService service = Robolectric.buildService(FcmMessagingService.class).create().get();
        // The thread is started and not joined, so callers wait on the push's effects rather than
        // on the thread.
        new Thread(() -> service.onMessageReceived(new RemoteMessage(Collections.singletonMap(key, "true")))).start();
    }
}
