/*
 * Checks WarningsUtil.checkForWarnings, which takes four remaining times and a fifth rest time in
 * milliseconds and returns a Warning for each limit near its end. The tests pin down the one-hour
 * threshold, the order of the four warning types, which limits a long rest silences, and that a
 * warning keeps its id across calls to the shared instance until it lapses.
 */
package com.ut.eld.rules;

import com.ut.eld.EldTestBase;
import com.ut.eld.api.model.Warning;
import com.ut.eld.enums.ViolationType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class WarningsUtilTest extends EldTestBase {

    private static final long HOUR = TimeUnit.HOURS.toMillis(1);
    /**
     * Twenty hours is far above the one-hour mark, so a limit given this value raises no warning.
     */
    private static final long LOTS = 20 * HOUR;

    @Test
    public void eachLimitWarnsWithAnHourLeftAndNotBefore() {
        WarningsUtil util = WarningsUtil.getInstance();
        // One millisecond over an hour gives no warning while exactly one hour does, so the
        // threshold includes the hour.
        assertTrue(util.checkForWarnings(HOUR + 1, HOUR + 1, HOUR + 1, HOUR + 1, 0).isEmpty());
        List<Warning> warnings = util.checkForWarnings(HOUR, HOUR, HOUR, HOUR, 0);
        assertEquals(4, warnings.size());
        assertEquals(ViolationType.EIGHT_HOURS_VIOLATION, warnings.get(0).getType());
        assertEquals(ViolationType.ELEVEN_HOURS_VIOLATION, warnings.get(1).getType());
        assertEquals(ViolationType.FOURTEEN_HOURS_VIOLATION, warnings.get(2).getType());
        assertEquals(ViolationType.SEVENTY_HOURS_HOURS_VIOLATION, warnings.get(3).getType());
        // A warning carries the time left it was raised with.
        assertEquals(HOUR, warnings.get(2).getTimeLeft());
    }

    @Test
    public void restInTheSleeperBerthSilencesOnlyTheLimitsItRestarts() {
        WarningsUtil util = WarningsUtil.getInstance();
        // With ten hours of rest, every limit except the seventy-hour one stays silent; 34 hours
        // silences that one too.
        List<ViolationType> afterTenHours = types(util.checkForWarnings(LOTS, 0, 0, 0, 10 * HOUR));
        assertEquals(1, afterTenHours.size());
        assertEquals(ViolationType.SEVENTY_HOURS_HOURS_VIOLATION, afterTenHours.get(0));
        assertTrue(util.checkForWarnings(LOTS, 0, 0, 0, 34 * HOUR).isEmpty());
    }

    @Test
    public void aWarningKeepsItsIdWhileItLastsAndANewOneGetsAnother() {
        WarningsUtil util = WarningsUtil.getInstance();
        // Starting with every limit far from its end puts the shared instance into a state with no
        // warning before the id is taken.
        util.checkForWarnings(LOTS, LOTS, LOTS, LOTS, 0);
        String first = util.checkForWarnings(LOTS, HOUR, LOTS, LOTS, 0).get(0).getId();
        Warning later = util.checkForWarnings(LOTS, HOUR / 2, LOTS, LOTS, 0).get(0);
        assertEquals(first, later.getId());
        assertEquals(HOUR / 2, later.getTimeLeft());
        // Once the limit is far again the warning lapses, so the next warning is new and gets a
        // different id.
        util.checkForWarnings(LOTS, LOTS, LOTS, LOTS, 0);
        assertNotEquals(first, util.checkForWarnings(LOTS, HOUR, LOTS, LOTS, 0).get(0).getId());
    }

    private static List<ViolationType> types(List<Warning> warnings) {
        List<ViolationType> types = new ArrayList<>();
        for (Warning w : warnings) {
            types.add(w.getType());
        }
        return types;
    }
}
