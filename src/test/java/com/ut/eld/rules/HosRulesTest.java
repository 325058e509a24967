/*
 * Checks the hours-of-service figures the app computes from a duty log written on the test server
 * before logon. hosAfterLogOn turns pairs of hours-ago and status into timestamped entries, logs
 * on and collects HosTask's result for the current home-terminal time.
 * hosAfterFiveTwelveHourShifts builds a fixed run of shifts for the cycle tests, and the midnight
 * test reads DBManager's per-day totals from Realm instead.
 */
package com.ut.eld.rules;

import com.ut.eld.EldTestBase;
import com.ut.eld.api.model.Hos;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.shared.chart.HosTask;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;

/**
 * The hours of service the app works out from a driver's log: the log is the history the app downloads at logon
 * (Robert Brown's, written on the server), the numbers are HosTask's for today and DBManager's per day.
 */
public class HosRulesTest extends EldTestBase {

    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    @Test
    public void drivingUsesUpElevenHoursAndOffDutyStillRunsTheShift() {
        // Driving runs from 11.5 h to 0.5 h ago, which is 11 h, so no driving time is left. The
        // shift began 11.5 h ago, so 14 − 11.5 = 2.5 h remain, and the cycle keeps 70 − 11 = 59 h.
        HosModel hos = hosAfterLogOn(40, "OffDuty", 11.5, "Driving", 0.5, "OffDuty");
        assertEquals(0, hos.driving);
        assertEquals(2.5 * HOUR, hos.shift, MINUTE);
        assertEquals(59 * HOUR, hos.cycle, MINUTE);
        assertEquals("half an hour off resets the break", 8 * HOUR, hos.breakLeft);
    }

    @Test
    public void tenHoursOffRestartTheShiftAndTheDriving() {
        // Driving from 13 h to 10.5 h ago is 2.5 h, leaving 67.5 h of cycle. The 10.5 h off since
        // then exceed ten, which restores the full 11 h of driving and 14 h of shift.
        HosModel hos = hosAfterLogOn(40, "OffDuty", 13, "Driving", 10.5, "OffDuty");
        assertEquals(11 * HOUR, hos.driving);
        assertEquals(14 * HOUR, hos.shift);
        assertEquals(67.5 * HOUR, hos.cycle, MINUTE);
    }

    @Test
    public void thirtyFourHoursOffRestartTheCycle() {
        // 35 h off after the last shift is over the 34 h restart, so the whole 70 h cycle comes
        // back.
        assertEquals(70 * HOUR, hosAfterFiveTwelveHourShifts(35).cycle);
    }

    @Test
    public void lessThanThirtyFourHoursOffLeaveTheCycleUsed() {
        // Five 12 h shifts use 60 of the 70 cycle hours, leaving 10 h when the rest is too short
        // to restart the cycle.
        assertEquals(10 * HOUR, hosAfterFiveTwelveHourShifts(30).cycle, MINUTE);
    }

    /** DBManager splits a status at the home terminal's midnight (Springfield, IL: Chicago time): each day gets its part. */
    @Test
    public void aStatusOverMidnightCountsOnBothDays() {
        DateTime twoDaysAgo = DateTime.now(DateTimeZone.forID("America/Chicago")).minusDays(2).withTime(20, 0, 0, 0);
        server.logDutyStatus("rbrown", "OffDuty", twoDaysAgo.minusDays(2).getMillis());
        // On duty from 20:00 Chicago time, driving from 23:00 and off duty from 01:00 gives 4 h on
        // the first day and 1 h after midnight on the next.
        server.logDutyStatus("rbrown", "OnDuty", twoDaysAgo.getMillis());
        server.logDutyStatus("rbrown", "Driving", twoDaysAgo.plusHours(3).getMillis());
        server.logDutyStatus("rbrown", "OffDuty", twoDaysAgo.plusHours(5).getMillis());
        logIn("rbrown", "roadway3", "T-102");
        try (Realm realm = Realm.getDefaultInstance()) {
            Hos first = DBManager.getInstance().getHosForDate(realm, twoDaysAgo.toString("yyyy-MM-dd"));
            Hos second = DBManager.getInstance().getHosForDate(realm, twoDaysAgo.plusDays(1).toString("yyyy-MM-dd"));
            assertEquals(4 * HOUR, first.realmGet$worked());
            assertEquals(HOUR, second.realmGet$worked());
        }
    }

    private HosModel hosAfterFiveTwelveHourShifts(double hoursOffSinceTheLast) {
        // One opening pair plus two pairs for each of five shifts fill 2 + 5·4 = 22 slots.
        Object[] log = new Object[22];
        // The log opens off duty 48 h before the earliest shift starts.
        log[0] = hoursOffSinceTheLast + 12 + 24 * 4 + 48;
        log[1] = "OffDuty";
        for (int k = 4; k >= 0; k--) {
            // Shift k=4 is the oldest and fills slots 2 to 5; k=0 is the newest and fills slots 18
            // to 21, with its off duty starting hoursOffSinceTheLast ago. Each shift is on duty
            // for 12 h, and shifts start 24 h apart.
            int i = 2 + (4 - k) * 4;
            log[i] = hoursOffSinceTheLast + 12 + 24 * k;
            log[i + 1] = "OnDuty";
            log[i + 2] = hoursOffSinceTheLast + 24 * k;
            log[i + 3] = "OffDuty";
        }
        return hosAfterLogOn(log);
    }

    /** Writes the log (hours ago, status, ...) on the server, logs on and asks HosTask for today. */
    private HosModel hosAfterLogOn(Object... log) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < log.length; i += 2) {
            // Hours are read as doubles so half hours work; 0.5, for example, becomes now minus
            // 1,800,000 ms.
            server.logDutyStatus("rbrown", (String) log[i + 1], now - (long) (((Number) log[i]).doubleValue() * HOUR));
        }
        logIn("rbrown", "roadway3", "T-102");
        // The one-element array lets the callback hand back the model, and the wait polls until it
        // has been set.
        HosModel[] hos = new HosModel[1];
        HosTask.run(DateTimeUtil.homeTimeNow(), model -> hos[0] = model);
        waitUntil("hours of service", () -> hos[0] != null);
        return hos[0];
    }
}
