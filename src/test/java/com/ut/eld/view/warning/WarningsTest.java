/*
 * Checks the warning path for a driver whose break is nearly due. The calculation service is run
 * until the break countdown drops under an hour. A time-tick broadcast then makes the badge show a
 * count of 1. Tapping the notification button opens a list holding one 30-minute-break warning.
 */
package com.ut.eld.view.warning;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.warning.view.WarningsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WarningsTest extends EldTestBase {

    @Test
    public void badgeCountsTheWarningsAndOpensTheirList() {
        logIn("lortega", "longhaul5", "L-7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not run started services by itself, so the calculation service is run
        // by hand.
        runStartedService(EldCalculationsService.class);
        TextView breakLeft = main.findViewById(R.id.tv_break_left);
        // A break-left text beginning "00:" means less than an hour remains.
        waitUntil("half an hour of break left", () -> breakLeft.getText().toString().startsWith("00:"));

        View badge = main.findViewById(R.id.badge_view);
        // ACTION_TIME_TICK normally comes from the system once a minute; sending it here refreshes
        // the badge without waiting.
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitUntil("badge", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_badge_count)).getText().toString());

        main.findViewById(R.id.ibtn_notification).performClick();
        WarningsActivity warnings = open(WarningsActivity.class, waitForStarted(WarningsActivity.class));
        // The warnings list has the id recViewVehicles. It is measured and laid out so that
        // getChildAt(0) returns row 0's view.
        RecyclerView list = warnings.findViewById(R.id.recViewVehicles);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(1, list.getAdapter().getItemCount());
        String row = ((TextView) list.getChildAt(0).findViewById(R.id.tv_warning_msg)).getText().toString();
        // Passing the row text as the assertion message shows the actual warning if the prefix
        // check fails.
        assertTrue(row, row.startsWith("Take a 30-minute break within 00:"));
    }
}
