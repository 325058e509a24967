/*
 * Tests the unidentified-driving flow from login to a decision. openEvent logs in with vehicle
 * T-101, waits for the one unidentified drive in the main screen's list, taps it and returns the
 * event screen. From there, one test claims the drive and checks the test server and the local
 * Realm database. The other rejects it and checks that the list is empty and that the server holds
 * five duty statuses.
 */
package com.ut.eld.view.unindentified_diving;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.unindentified_diving.view.DrivingEventActivity;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DrivingEventTest extends EldTestBase {

    @Test
    public void claimedDrivingBecomesTheDriversDriving() {
        DrivingEventActivity screen = openEvent();
        assertEquals("00 HR 50 MIN 00 SEC", text(screen, R.id.tv_duration).trim());
        assertEquals("54.3 mi", text(screen, R.id.tv_distance));
        assertEquals("Springfield, IL", text(screen, R.id.tv_location_from));
        // The event is read back from the launching intent, so its start time can be matched
        // against the server and the database.
        DrivingEvent event = (DrivingEvent) screen.getIntent().getSerializableExtra("ARG_DRIVING_EVENT");

        screen.findViewById(R.id.btn_claim_driving).performClick();
        waitForStarted(MainActivity.class);
        // The server's status is matched by its time string, so the start is rendered in UTC with
        // milliseconds. A start of 09:10 in UTC-5 gives "...T14:10:00.000".
        String start = event.getStartTime().withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss.SSS");
        // If no status carries that time, get() throws NoSuchElementException and the test fails.
        Map<String, String> claimed = server.dutyStatuses("jdoe").stream().filter(s -> start.equals(s.get("time"))).findFirst().get();
        assertEquals("Driving", claimed.get("status"));
        try (Realm realm = Realm.getDefaultInstance()) {
            // The local status is looked up by startTime as epoch milliseconds.
            DriverStatus local = realm.where(DriverStatus.class).equalTo("startTime", event.getStartTime().getMillis()).findFirst();
            assertEquals(DrivingStatus.Driving, local.getStatus());
            // Claiming consumes the event, so no DrivingEvent row may remain.
            assertTrue(realm.where(DrivingEvent.class).findAll().isEmpty());
        }
    }

    @Test
    public void rejectedDrivingIsNoLongerListed() {
        DrivingEventActivity screen = openEvent();
        screen.findViewById(R.id.btn_reject_driving).performClick();
        waitForStarted(MainActivity.class);
        // A fresh MainActivity is built, so its list loads from the state left by the rejection.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView events = main.findViewById(R.id.rcv_unidetnified_driving);
        long shown = System.currentTimeMillis();
        // This wait passes after two seconds whatever the list holds, so the list has time to
        // reload. A wait for zero rows could pass at once on a list that had not loaded yet.
        waitUntil("the log tab's events", () -> System.currentTimeMillis() - shown > 2000);
        assertEquals(0, events.getAdapter().getItemCount());
        assertEquals(5, server.dutyStatuses("jdoe").size());
    }

    private DrivingEventActivity openEvent() {
        logIn("jdoe", "trucker1", "T-101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView events = main.findViewById(R.id.rcv_unidetnified_driving);
        waitUntil("the unidentified drive", () -> events.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no row views until it is measured and laid out. An exact
        // 1000x1000 pass gives row 0 a view, so getChildAt(0) is not null.
        events.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        events.layout(0, 0, 1000, 1000);
        events.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the captured intent
        // is used to build and set up the event screen.
        Intent intent = waitForStarted(DrivingEventActivity.class);
        return Robolectric.buildActivity(DrivingEventActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
