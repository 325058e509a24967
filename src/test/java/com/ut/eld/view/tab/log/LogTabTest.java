/*
 * Checks the log tab of the main screen: the dashboard countdowns after an on-duty change and a
 * minute tick, the fourteen-day strip that turns the screen into a read-only past day, and the
 * see-all list of one day's statuses. Each test logs in and opens the screen through
 * openMainScreen, which keeps the controller for the @After method to tear down. layOut gives
 * recycler views a fixed 3000 by 3000 size so they bind rows that can then be looked up.
 */
package com.ut.eld.view.tab.log;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.tab.log.all_statuses.view.AllStatusesActivity;
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt;
import com.ut.eld.view.tab.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import org.joda.time.DateTime;

import static org.junit.Assert.assertEquals;

public class LogTabTest extends EldTestBase {

    private ActivityController<MainActivity> mainScreen;

    /** Leaving the main screen resets the selected day, as when the driver closes it. */
    @After
    public void closeMainScreen() {
        mainScreen.pause().stop().destroy();
    }

    private MainActivity openMainScreen() {
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreen.get();
    }

    @Test
    public void dashboardCountsDownOnTheMinuteTick() {
        keepClearOfMidnight();
        logIn("jdoe", "trucker1", "T-101");
        MainActivity main = openMainScreen();
        // The calculations service has to run before the shift countdown shows its full 14:00.
        runStartedService(EldCalculationsService.class);
        waitUntil("shift 14:00", () -> text(main, R.id.tv_shift_left).equals("14:00"));

        // The on-duty change goes through the change-status screen, which fills the location
        // itself before OK saves the status.
        main.findViewById(R.id.btn_on_duty).performClick();
        ChangeDutyStatusActivityKt change = open(ChangeDutyStatusActivityKt.class, waitForStarted(ChangeDutyStatusActivityKt.class));
        TextView location = change.findViewById(R.id.edtLocation);
        waitUntil("location", () -> location.getText().length() > 0);
        change.findViewById(R.id.btnOk).performClick();
        waitUntil("status saved", change::isFinishing);

        // Six minutes pass on the device's clock; the app takes its time from the last GPS fix and that clock.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        // The tick makes the dashboard recompute: 14:00 less six minutes gives 13:54. The break
        // countdown reads 07:54, which matches 08:00 less the same six minutes.
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        waitUntil("shift 13:54", () -> text(main, R.id.tv_shift_left).equals("13:54"));
        assertEquals("07:54", text(main, R.id.tv_break_left));
    }

    @Test
    public void aPastDayOfTheLastFourteenShowsItsLogReadOnly() {
        logIn("akowalski", "lakes44", "L-7");
        MainActivity main = openMainScreen();
        // Two days back in home time, which falls inside the fourteen-day strip.
        DateTime day = DateTimeUtil.homeTimeNow().minusDays(2);
        RecyclerView days = main.findViewById(R.id.rec_view_last_days);
        waitUntil("fourteen days", () -> days.getAdapter().getItemCount() == 14);
        // Today shows the status controls. Choosing a past day hides them and the countdowns,
        // which makes that day read-only.
        assertEquals(View.VISIBLE, main.findViewById(R.id.status_controls).getVisibility());

        showDay(main, day);
        assertEquals(day.toString("E, MMM dd"), text(main, R.id.tv_toolbar_title));
        assertEquals(View.GONE, main.findViewById(R.id.status_controls).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.circle_countdowns_container).getVisibility());
    }

    @Test
    public void seeAllListsEveryStatusOfTheDay() {
        logIn("akowalski", "lakes44", "L-7");
        MainActivity main = openMainScreen();
        DateTime day = DateTimeUtil.homeTimeNow().minusDays(2);
        RecyclerView days = main.findViewById(R.id.rec_view_last_days);
        waitUntil("fourteen days", () -> days.getAdapter().getItemCount() == 14);
        RecyclerView statuses = showDay(main, day);
        statuses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_see_all).performClick();

        Intent intent = waitForStarted(AllStatusesActivity.class);
        // The see-all request carries the day as a DateTime extra, and only its calendar date is
        // compared.
        assertEquals(day.toString("yyyy-MM-dd"), ((DateTime) intent.getSerializableExtra(AllStatusesActivity.ARG_DATE)).toString("yyyy-MM-dd"));
        AllStatusesActivity all = open(AllStatusesActivity.class, intent);
        RecyclerView list = all.findViewById(R.id.recViewVehicles);
        waitUntil("nine statuses", () -> list.getAdapter().getItemCount() == 9);
        layOut(list);
        // The full day has nine statuses in this order, while the tab's own list holds five plus
        // the see-all row.
        int[] names = {R.string.off, R.string.on, R.string.d, R.string.on, R.string.d, R.string.off, R.string.d, R.string.on, R.string.off};
        for (int i = 0; i < names.length; i++) {
            assertEquals(all.getString(names[i]), ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_status_name)).getText().toString());
        }
    }

    /** Taps the day in the 14-day strip and waits for its status list (a busy day: the see-all row and five statuses). */
    private static RecyclerView showDay(MainActivity main, DateTime day) {
        RecyclerView days = main.findViewById(R.id.rec_view_last_days);
        layOut(days);
        View tapped = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView tv = days.getChildAt(i).findViewById(R.id.tv_day);
            // The last item whose text ends with the MMM dd form is kept, so a prefix such as a
            // weekday does not stop the match. If no item matches, tapped stays null and the click
            // throws.
            tapped = tv.getText().toString().endsWith(day.toString("MMM dd")) ? tv : tapped;
        }
        tapped.performClick();
        RecyclerView statuses = main.findViewById(R.id.rec_view_statuses);
        waitUntil("the day's statuses", () -> statuses.getAdapter().getItemCount() == 6);
        layOut(statuses);
        return statuses;
    }

    private static void layOut(View view) {
        // Exact specs give the view a size without a window, so a RecyclerView lays out and binds
        // its visible positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 3000, 3000);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
