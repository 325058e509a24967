/*
 * Exercises the GPS tracker that starts after login. The startup service activates the phone,
 * TrackerService registers a ReaderManager GPS listener, and a fix simulated through the shadow
 * LocationManager must reach the server as a "trackerLocation" record. One path starts from a
 * fresh install and another from a tracker database left at schema version 5, which the app has to
 * upgrade. A third test stops the server so activation fails, then checks that the stored error
 * keeps the chat and scanner screens closed and TrackerService unstarted. CheckInTest reuses the
 * static helpers.
 */
package com.ut.eld.gpstab;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.service.ReaderManager;
import com.ut.eld.gpstab.service.TrackerService;
import com.ut.eld.services.GpstabStartupService;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.chat.view.ChatActivity;
import com.ut.eld.view.tab.MainActivity;
import com.ut.scaner.ui.activities.ScannerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class TrackerTest extends EldTestBase {

    /** The tracker's GPS listener is registered: its StatusManager found GPS on, the permissions and a phone number. */
    static boolean isTrackerListening() {
        LocationManager locationManager = App.getInstance().getSystemService(LocationManager.class);
        return Shadows.shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).stream()
                .anyMatch(l -> l.getClass().getName().startsWith(ReaderManager.class.getName()));
    }

    /** A GPS fix; a device gives the tracker one fix in 5 s at most, so time passes first. */
    static void simulateFix(double lat, double lon, float speed) {
        // Advancing the clock before building the fix makes both its wall time and its
        // elapsed-realtime stamp later than those of the previous fix.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setSpeed(speed);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Shadows.shadowOf(App.getInstance().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Waits as on a device, whose clock runs: SystemClock moves on with real time while the tracker's threads wait. */
    static void waitWithRunningClock(String what, BooleanSupplier condition) {
        // A one-element array keeps the previous poll's time, since the lambda cannot reassign a
        // local. Each poll moves the shadow clock by the real milliseconds since the last poll;
        // for example, 40 ms between two polls moves it 40 ms.
        long[] last = {System.currentTimeMillis()};
        waitUntil(what, () -> {
            long now = System.currentTimeMillis();
            ShadowSystemClock.advanceBy(Duration.ofMillis(now - last[0]));
            last[0] = now;
            return condition.getAsBoolean();
        });
    }

    @Test
    public void activatedPhoneStartsTrackerThatUploadsItsFixes() {
        startTrackerAndExpectItsFixUploaded();
    }

    @Test
    public void trackerUpgradedFromVersion5DatabaseUploadsItsFixes() {
        // The tracker's database as version 5 left it: speed and accuracy, status tables, no driverId or messages.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(App.getInstance().getDatabasePath("ttData"), null)) {
            old.execSQL("create table locations (_id INTEGER PRIMARY KEY AUTOINCREMENT, longitude TEXT, latitude TEXT,"
                    + " time TEXT, currenttime TEXT, speed REAL, accuracy REAL, isdone INTEGER)");
            old.execSQL("create table dutystatus (_id INTEGER PRIMARY KEY AUTOINCREMENT, value INTEGER, time TEXT, isdone INTEGER)");
            old.execSQL("create table checkinstatus (_id INTEGER PRIMARY KEY AUTOINCREMENT, value INTEGER, desc TEXT,"
                    + " time TEXT, isdone INTEGER)");
            // The try-with-resources closes this handle before the app opens the same file, so the
            // app finds version 5 and runs its upgrade.
            old.setVersion(5);
        }
        startTrackerAndExpectItsFixUploaded();
    }

    private void startTrackerAndExpectItsFixUploaded() {
        // No vehicle is passed here, and the tracker is still expected to start.
        logIn("jdoe", "trucker1");
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        runStartedService(TrackerService.class);
        // An empty chat error together with the stored phone number shows that activation
        // succeeded before the tracker is checked.
        assertEquals("", Pref.getChatError());
        assertEquals("5550101001", TrackerSettings.getPhoneNumber(App.getInstance()));

        waitUntil("the tracker's GPS listener", TrackerTest::isTrackerListening);
        simulateFix(39.81, -89.65, 0);
        // The batch is sent on the tracker's own timing, so this wait lets the clock run instead
        // of only polling.
        waitWithRunningClock("a location batch", () -> !server.records("jdoe", "trackerLocation").isEmpty());
        Map<String, String> location = server.records("jdoe", "trackerLocation").get(0);
        // Coordinates go up with six decimals, so 39.81 is sent as 39.810000.
        assertEquals("39.810000,-89.650000", location.get("location"));
    }

    @Test
    public void failedActivationKeepsChatAndScanClosed() {
        logIn("jdoe", "trucker1", "T-101");
        // Stopping the server before the startup service runs makes the phone activation fail.
        server.stop();
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        waitUntil("the stored error", () -> !Pref.getChatError().isEmpty());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu drawer = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        drawer.performIdentifierAction(R.id.nav_chat, 0);
        assertEquals("Couldn't activate phone number", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next assertion can only pass on a toast raised by the
        // scanner item.
        ShadowToast.reset();
        drawer.performIdentifierAction(R.id.nav_scanner, 0);
        assertEquals("Couldn't activate phone number", ShadowToast.getTextOfLatestToast());
        // Drains every activity the main screen started, so a chat or scanner screen opened by
        // either menu item fails the test.
        for (Intent started = Shadows.shadowOf(main).getNextStartedActivity(); started != null;
             started = Shadows.shadowOf(main).getNextStartedActivity()) {
            String screen = started.getComponent().getClassName();
            assertFalse(screen, screen.equals(ChatActivity.class.getName()) || screen.equals(ScannerActivity.class.getName()));
        }
        // After a failed activation, TrackerService must not be among the started services.
        for (Intent started : startedServices()) {
            assertNotEquals(TrackerService.class.getName(), started.getComponent().getClassName());
        }
    }
}
