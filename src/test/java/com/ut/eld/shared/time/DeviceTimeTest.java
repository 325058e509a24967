package com.ut.eld.shared.time;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.TimeIsIncorrectActivity;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.ConfigureTimeActivity;
import com.ut.eld.view.tab.MainActivity;

import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTimeTest extends EldTestBase {

    private static final long TEN_MINUTES = 600_000;

    private TimeZone zone;
    private DateTimeZone jodaZone;

    @Before
    public void keepZones() {
        zone = TimeZone.getDefault();
        jodaZone = DateTimeZone.getDefault();
    }

    @After
    public void restoreClock() {
        DateTimeUtils.setCurrentMillisSystem();
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    @Test
    public void manualDeviceTimeIsRefusedUntilAutomaticTimeIsOn() {
        logIn("jdoe", "trucker1", "T-101");
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Robolectric.buildActivity(MainActivity.class).setup();
        TimeIsIncorrectActivity incorrect = open(TimeIsIncorrectActivity.class, waitForStarted(TimeIsIncorrectActivity.class));
        incorrect.onBackPressed();
        assertFalse(incorrect.isFinishing());

        incorrect.findViewById(R.id.auto_datetime_click).performClick();
        Intent dateSettings = shadowOf(incorrect).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_DATE_SETTINGS, dateSettings.getAction());
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        shadowOf(incorrect).receiveResult(dateSettings, Activity.RESULT_CANCELED, null);
        assertTrue(incorrect.isFinishing());
    }

    @Test
    public void fastClockIsShownTheServerTime() {
        logIn("jdoe", "trucker1", "T-101");
        DateTimeUtils.setCurrentMillisOffset(TEN_MINUTES);
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ConfigureTimeActivity> screen =
                Robolectric.buildActivity(ConfigureTimeActivity.class, waitForStarted(ConfigureTimeActivity.class)).setup();
        ConfigureTimeActivity configure = screen.get();
        waitUntil("time check", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_correct_time) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tv_correct_time)).getText().toString();
        long shownMillis = DateTimeFormat.forPattern("yyyy-MM-dd h:mm a").withZone(DateTimeZone.getDefault()).parseMillis(shown);
        assertTrue(shown, Math.abs(shownMillis - System.currentTimeMillis()) < 120_000);
        dialog.findViewById(R.id.incorrect).performClick();
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(configure).getNextStartedActivity().getAction());
        assertTrue(configure.isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void deepSleepSinceTheLastFixIsNoClockDrift() {
        logIn("jdoe", "trucker1", "T-101");
        long fixTime = Pref.getUtcLocationTimeStamp();
        long fixAt = Pref.getLocationRetrievedAt();
        assertTrue(fixTime != -1 && fixAt != -1);
        ShadowApplication app = shadowOf(App.getInstance());
        while (app.getNextStartedActivity() != null) {
            // Drops the starts of the login.
        }
        // The device sleeps ten minutes after the fix; its clock, which is right, runs on with it.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMillis(TEN_MINUTES));
        DateTimeUtils.setCurrentMillisOffset(TEN_MINUTES);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(fixTime, Pref.getUtcLocationTimeStamp());
        assertEquals(fixAt, Pref.getLocationRetrievedAt());
        for (Intent started = app.getNextStartedActivity(); started != null; started = app.getNextStartedActivity()) {
            assertFalse(started.toString(), started.getComponent() != null
                    && ConfigureTimeActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        long off = DateTimeUtil.utcNow().getMillis() - DateTimeUtils.currentTimeMillis();
        assertTrue("utcNow off by " + off, Math.abs(off) < 60_000);
    }

    @Test
    public void timeZoneChangeChecksTheClockAgainstServerTime() {
        DateTimeUtils.setCurrentMillisOffset(-TEN_MINUTES);
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        waitForStarted(TimeIsIncorrectActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(DateTimeZone.UTC, DateTimeZone.getDefault());
    }
}
