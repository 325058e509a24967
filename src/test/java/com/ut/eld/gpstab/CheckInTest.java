/*
 * Drives the check-in tab from start to finish. After login with a vehicle and the tracker's
 * startup, GPS fixes sent through the shadow LocationManager make the truck moving and then
 * stopped, and tab 4 opens the description dialog only while the truck is stopped. The check-in
 * and the later confirmed check-out are read back from the test server as two records of the same
 * kind, while the tab label swaps between "Check in" and "Check out".
 */
package com.ut.eld.gpstab;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.gpstab.service.ReaderManager;
import com.ut.eld.gpstab.service.TrackerService;
import com.ut.eld.services.GpstabStartupService;
import com.ut.eld.view.tab.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CheckInTest extends EldTestBase {

    @Test
    public void driverChecksInWithDescriptionAndOutWithConfirmation() {
        logIn("jdoe", "trucker1", "T-101");
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        runStartedService(TrackerService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout_main);
        // Tab 4 starts labelled for checking in, and later assertions read this label to see the
        // state change.
        assertEquals("Check in", tabs.getTabAt(4).getText().toString());

        waitUntil("the tracker's GPS listener", TrackerTest::isTrackerListening);
        TrackerTest.simulateFix(39.80, -89.64, 20);
        // A fix with speed 20 is what makes ReaderManager report moving; the wait is needed
        // because the fix is handled off the test thread.
        waitUntil("the truck moving", ReaderManager::getIsMoving);
        tabs.getTabAt(4).select();
        assertNull("no check-in while moving", ShadowDialog.getLatestDialog());
        TrackerTest.simulateFix(39.90, -89.60, 0);
        waitUntil("the truck stopped", () -> !ReaderManager.getIsMoving());
        // Switching to tab 0 first makes the next select of tab 4 a change of selection, so it is
        // handled as a fresh selection rather than a reselect of the tab already chosen.
        tabs.getTabAt(0).select();

        tabs.getTabAt(4).select();
        Dialog describe = ShadowDialog.getLatestDialog();
        describe.findViewById(R.id.buttonOK).performClick();
        // An empty description is refused with a toast and the dialog stays open, so nothing is
        // sent.
        assertEquals("Please enter your status", ShadowToast.getTextOfLatestToast());
        assertTrue(describe.isShowing());
        ((TextView) describe.findViewById(R.id.textViewDescription)).setText("Pick Up");
        describe.findViewById(R.id.buttonOK).performClick();
        waitUntil("the check-in on the server", () -> !server.records("jdoe", "checkIn").isEmpty());
        Map<String, String> checkIn = server.records("jdoe", "checkIn").get(0);
        assertEquals("CheckIn", checkIn.get("value"));
        assertEquals("Pick Up", checkIn.get("desc"));
        assertEquals("Check out", tabs.getTabAt(4).getText().toString());
        // After a successful check-in the selection goes back to the first tab.
        assertEquals(0, tabs.getSelectedTabPosition());

        tabs.getTabAt(4).select();
        // Cancel in the confirmation leaves the driver checked in, as the unchanged label shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogButtonCancel).performClick();
        assertEquals("Check out", tabs.getTabAt(4).getText().toString());
        tabs.getTabAt(4).select();
        ShadowDialog.getLatestDialog().findViewById(R.id.alertDialogButtonOK).performClick();
        // The check-out goes up under the same record kind as the check-in, so the list grows to
        // two with the check-out second.
        waitUntil("the check-out on the server", () -> server.records("jdoe", "checkIn").size() == 2);
        assertEquals("CheckOut", server.records("jdoe", "checkIn").get(1).get("value"));
        assertEquals("Check in", tabs.getTabAt(4).getText().toString());
    }
}
