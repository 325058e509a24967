/*
 * Tests main-screen behaviour outside the drawer: the update prompt when the server publishes a
 * newer app version, the night-mode button, the exit confirmation on back, and the offline banner
 * that follows connectivity. Most tests log in with a vehicle through loggedInMain; setConnected
 * fakes the active network, broadcasts the change and idles the main looper so receivers run
 * before the checks.
 */
package com.ut.eld.view.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainScreenTest extends EldTestBase {

    @Test
    public void newerVersionOnServerAsksForUpdate() {
        // The device id is set and a newer version published on the server before the login screen
        // opens.
        Settings.Secure.putString(App.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        server.publishAppVersion("1.6.0");
        LoginActivity login = open(LoginActivity.class, null);

        // The prompt appears after the version check, so the test waits for a showing AlertDialog;
        // the force-update flag must be set by then.
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Pref.isForceUpdateApp());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent store = Shadows.shadowOf(login).getNextStartedActivity();
        // Accepting opens the store's market URI for this package.
        assertEquals("market://details?id=" + login.getPackageName(), store.getDataString());
    }

    @Test
    public void nightModeButtonSwitchesTheme() {
        MainActivity main = loggedInMain();
        main.findViewById(R.id.ibtn_night_mode).performClick();
        assertTrue(Pref.isNightModeOn());
        // Both the stored flag and the process-wide default night mode must change.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backOnFirstTabExitsOnlyAfterConfirmation() {
        MainActivity main = loggedInMain();
        // Back on the first tab shows a confirmation, and the activity keeps running until the
        // positive action is clicked.
        main.onBackPressed();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertFalse(main.isFinishing());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineBannerFollowsNetwork() {
        MainActivity main = loggedInMain();
        View banner = main.findViewById(R.id.container_offline_mode);
        setConnected(false);
        waitUntil("offline banner", () -> banner.getVisibility() == View.VISIBLE);
        setConnected(true);
        // Going back online must hide the banner with GONE, not INVISIBLE.
        waitUntil("banner hidden", () -> banner.getVisibility() == View.GONE);
    }

    private MainActivity loggedInMain() {
        logIn("jdoe", "trucker1", "T-101");
        return open(MainActivity.class, null);
    }

    private static void setConnected(boolean connected) {
        // Builds a Wi-Fi NetworkInfo whose detailed state and coarse state agree.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        Shadows.shadowOf((ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
        // setActiveNetworkInfo only changes what the manager returns; the connectivity broadcast
        // is what notifies listeners.
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
