/*
 * Logs the driver in with a vehicle, changes duty status through EventsManager, runs each sync
 * service start until the server holds six statuses for the driver, and checks the fields of the
 * last one the server stored.
 */
package com.ut.eld.api.body;

import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.EventsManager;
import com.ut.eld.services.SyncService;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The status/log body the sync sends: the server takes it only when its 'h' matches, the way the app computes it. */
public class DriverStatusBodyTest extends EldTestBase {

    /**
     * Notes with an ampersand, angle brackets and quotes, and a typed location, must reach the
     * server exactly as entered.
     */
    @Test
    public void remarksWithMarkupAndAnEnteredLocationArriveAsTyped() {
        logIn("jdoe", "trucker1", "T-101");
        EventsManager.changeStatus(DrivingStatus.OnDuty, "Dock 3 & 4 <north> \"B\"", "41.8781, -87.6298", "Yard B, gate 2", false, null);
        // Waits until the server's list for the driver reaches six entries, the count this test
        // expects once the new status has arrived.
        runStartedServiceUntil(SyncService.class, "status sent", () -> server.dutyStatuses("jdoe").size() == 6);
        Map<String, String> sent = last();
        assertEquals("OnDuty", sent.get("status"));
        assertEquals("Dock 3 & 4 <north> \"B\"", sent.get("notes"));
        assertEquals("Yard B, gate 2", sent.get("location"));
        assertEquals("41.8781, -87.6298", sent.get("coordinates"));
    }

    @Test
    public void anAutomaticLocationIsLeftToTheServer() {
        logIn("jdoe", "trucker1", "T-101");
        // With the automatic flag set, the device's geocoded name is not what arrives; the
        // location expected is the one the server derives from the coordinates.
        EventsManager.changeStatus(DrivingStatus.OnDuty, "", "41.8781, -87.6298", "geocoded on the device", true, null);
        runStartedServiceUntil(SyncService.class, "status sent", () -> server.dutyStatuses("jdoe").size() == 6);
        assertEquals("Chicago, IL", last().get("location"));
    }

    /**
     * Returns the final entry of the server's list for the driver.
     */
    private Map<String, String> last() {
        List<Map<String, String>> statuses = server.dutyStatuses("jdoe");
        return statuses.get(statuses.size() - 1);
    }

}
