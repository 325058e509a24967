/*
 * Exercises the login screen and the screens it leads to against the test server: choosing a
 * server, good and bad credentials, local field checks, user-name suggestions, push-token upload,
 * forcing a logon over another device's session, sign-up and password reset. Tests open
 * LoginActivity through openLogin, which grants location first, and submit through type, which
 * fills both fields and clicks confirm. Results are read from Pref, the Realm database, started
 * intents, toasts and the records the server keeps per user and kind.
 */
package com.ut.eld.view.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.forgotPassword.view.ForgotPasswordActivity;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.settings.SwitchServerActivity;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends EldTestBase {

    /** The server is chosen on the switch-server screen, then a seeded driver logs in. */
    @Test
    public void driverLogsInOnServerChosenOnSwitchServerScreen() {
        // Clearing the manual base URL first makes the later equality check prove that the URL
        // came from the switch-server dialog.
        Pref.saveManualBaseUrl("");
        LoginActivity login = openLogin();
        // Clicking the title opens the switch-server screen.
        login.findViewById(R.id.tvTitle).performClick();
        SwitchServerActivity switchServer = open(SwitchServerActivity.class, waitForStarted(SwitchServerActivity.class));
        Shadows.shadowOf(switchServer).clickMenuItem(R.id.action_add_server);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.http).performClick();
        ((TextView) dialog.findViewById(R.id.domain)).setText(server.baseUrl().replace("http://", ""));
        dialog.findViewById(R.id.save).performClick();
        // The switch-server screen finishes only once the entry is saved, so this wait keeps the
        // login below from running against the old URL.
        waitUntil("server saved", switchServer::isFinishing);

        type(login, "jdoe", "trucker1");
        // The vehicle confirmation screen starting marks a successful login.
        waitForStarted(ConfirmVehicleActivityKt.class);

        assertEquals(server.baseUrl(), Pref.getManualBaseUrl());
        assertEquals("1001", Pref.getDriverId());
        // A non-empty session id plus a logged-on state on the server show the logon reached the
        // server, not only local storage.
        assertFalse(Pref.getSessionId().isEmpty());
        assertTrue(server.isLoggedOn("jdoe"));
        // The push token upload is waited for, and exactly one upload is expected.
        waitUntil("push token sent", () -> server.records("jdoe", "push").size() == 1);
        // Driver info and history days are read from the default Realm; try-with-resources closes
        // that instance after the checks.
        try (Realm realm = Realm.getDefaultInstance()) {
            DriverInfo info = realm.where(DriverInfo.class).equalTo("driverId", "1001").findFirst();
            assertEquals("jdoe", info.getUserName());
            assertTrue(realm.where(HistoryDay.class).findAll().size() >= 14);
        }
    }

    @Test
    public void wrongPasswordShowsServersError() {
        LoginActivity login = openLogin();
        type(login, "jdoe", "wrong-one");
        // The error text comes from the server, so the test waits for it anywhere in the window's
        // view tree.
        waitUntil("server's error", () -> showsText(login.getWindow().getDecorView(), "Wrong user name or password"));
        // After the failure the confirm button must be usable again, no next screen may start and
        // the server must hold no session.
        assertTrue(login.findViewById(R.id.btnConfirm).isEnabled());
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(server.isLoggedOn("jdoe"));
    }

    @Test
    public void emptyUserNameOrPasswordIsRefusedBeforeAskingServer() {
        LoginActivity login = openLogin();
        type(login, "", "trucker1");
        // An empty user name sets the error on the user-name layout; the next type call fills the
        // user name and leaves the password empty.
        assertEquals(login.getString(R.string.login_empty_user_name), ((TextInputLayout) login.findViewById(R.id.tilUsrName)).getError());
        type(login, "jdoe", "");
        assertEquals(login.getString(R.string.login_empty_password), ((TextInputLayout) login.findViewById(R.id.tilUsrPass)).getError());
        // Idling the main looper runs anything the clicks posted, so the button and server checks
        // see the settled state.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.findViewById(R.id.btnConfirm).isEnabled());
        // No logon record shows that both attempts were stopped before any request was sent.
        assertTrue(server.records("jdoe", "logon").isEmpty());
    }

    @Test
    public void knownUserNamesAreSuggested() {
        logIn("jdoe", "trucker1");
        // After invalidate the user name stored by the earlier login is still expected as a
        // suggestion on the login screen.
        App.getInstance().invalidate();

        LoginActivity login = openLogin();
        AutoCompleteTextView userName = login.findViewById(R.id.autocompleteUsrName);
        // The adapter is set after the screen opens, so the test waits for it before typing.
        waitUntil("suggestions", () -> userName.getAdapter() != null);
        userName.setText("jd");
        ListAdapter suggestions = userName.getAdapter();
        // Filtering does not finish inside setText, so the test waits until exactly one entry
        // matches the prefix.
        waitUntil("filtered", () -> suggestions.getCount() == 1);
        assertEquals("jdoe", ((DriverInfo) suggestions.getItem(0)).getUserName());
    }

    @Test
    public void nextDriversPushTokenIsSentAfterTheLastDriverLoggedInTwice() {
        logIn("jdoe", "trucker1");
        // The first driver's token upload is confirmed before the same driver logs in a second
        // time.
        waitUntil("jdoe's push token", () -> server.records("jdoe", "push").size() == 1);
        logIn("jdoe", "trucker1");
        App.getInstance().invalidate();
        // The manual URL is set again after invalidate so the next driver's login reaches the same
        // test server.
        Pref.saveManualBaseUrl(server.baseUrl());

        logIn("msmith", "hauler22");
        // A different driver logging in after that sequence must still get exactly one token
        // upload.
        waitUntil("msmith's push token", () -> server.records("msmith", "push").size() == 1);
    }

    @Test
    public void loggingInOverAnotherDevicesSessionAsksAndContinuesAnyway() throws Exception {
        // A logon from another device leaves an open session on the server that this login must
        // detect.
        logOnFromAnotherDevice("jdoe", "trucker1");
        LoginActivity login = openLogin();
        type(login, "jdoe", "trucker1");
        View concurrent = login.findViewById(R.id.concurrentLogonView);
        // The concurrent-logon view is shown instead of moving on, and no activity starts until
        // the driver chooses.
        waitUntil("concurrent logon view", () -> concurrent.getVisibility() == View.VISIBLE);
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.tvContinueAnyWay).performClick();
        waitForStarted(ConfirmVehicleActivityKt.class);
        List<Map<String, String>> logons = server.records("jdoe", "logon");
        // The last logon record must carry forced=true, marking the retry that overrides the other
        // session.
        assertEquals("true", logons.get(logons.size() - 1).get("forced"));
    }

    @Test
    public void signUpOpensRegisterPage() {
        LoginActivity login = openLogin();
        Intent register = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(server.baseUrl() + "/home/register"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolvable activity for this exact intent gives the view intent a handler
        // under Robolectric; the test then compares the started intent's action and data with it.
        Shadows.shadowOf(login.getPackageManager()).addResolveInfoForIntent(register, browser);

        login.findViewById(R.id.tvSignUp).performClick();
        Intent opened = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(register.getData(), opened.getData());
    }

    @Test
    public void forgotPasswordChecksFieldAndAsksServerToReset() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgotPass).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, waitForStarted(ForgotPasswordActivity.class));
        TextView identity = forgot.findViewById(R.id.edt_user_name_pass);

        forgot.findViewById(R.id.send).performClick();
        // Sending with an empty field sets the empty-field error on the text view itself rather
        // than on a layout.
        assertEquals(forgot.getString(R.string.empty_field), String.valueOf(identity.getError()));
        // Idling between the two clicks runs pending main-thread work before the field is filled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        identity.setText("jdoe");
        forgot.findViewById(R.id.send).performClick();
        waitUntil("reset sent", forgot::isFinishing);
        assertEquals(forgot.getString(R.string.reset_sent, "jdoe"), ShadowToast.getTextOfLatestToast());
        // The reset is checked on the server side, by the address its first passwordReset record
        // says it was sent to.
        assertEquals("jdoe@prairieline.example", server.records("jdoe", "passwordReset").get(0).get("sentTo"));
    }

    private static LoginActivity openLogin() {
        // Location permission is granted before each login screen opens; every test that uses the
        // login screen directly goes through here.
        grantLocation();
        return open(LoginActivity.class, null);
    }

    /**
     * Fills both fields before confirming; an empty string for either one exercises the local
     * checks.
     */
    private static void type(LoginActivity login, String username, String password) {
        ((TextView) login.findViewById(R.id.autocompleteUsrName)).setText(username);
        ((TextView) login.findViewById(R.id.tedtUsrPass)).setText(password);
        login.findViewById(R.id.btnConfirm).performClick();
    }
}
