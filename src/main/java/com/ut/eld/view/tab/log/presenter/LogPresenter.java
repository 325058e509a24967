/*
 * Drives the log tab. It tracks today's HistoryDay (lastDay) and the day the user picked
 * (selectedDay), loads the two-week day strip through LastDaysTask and fetches unidentified
 * driving events. For the selected date it runs HosTask and passes the resulting HosModel to the
 * chart, status list and violations, and for today only to the countdown circles. The selected
 * date itself is kept in App: onDaySelected writes it and the other methods read it. Results
 * arrive through callbacks, so each path checks view again; onDestroy nulls it and onResume
 * restores it.
 */
package com.ut.eld.view.tab.log.presenter;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.SuggestionDate;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.shared.chart.HosTask;
import com.ut.eld.view.tab.log.LogContract;
import com.ut.eld.view.tab.log.data.LastDaysTask;
import com.ut.eld.view.unindentified_diving.data.GetDrivingEventsInteractor;
import com.ut.eld.view.unindentified_diving.data.GetDrivingEventsUseCase;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;

public class LogPresenter implements LogContract.Presenter {

    private static final String TAG = "LogPresenter";

    @Nullable
    private Context context;

    @NonNull
    private Realm realm;
    @Nullable
    private LogContract.View view;
    @NonNull
    private GetDrivingEventsUseCase getDrivingEventsUseCase;

    /**
     * Unmanaged copy of the HistoryDay for home-time today, reloaded by getLastDay. Comparing its
     * date string with now detects a day rollover.
     */
    @NonNull
    private HistoryDay lastDay;

    /**
     * Day highlighted in the strip. Each LastDaysTask result replaces it with the matching
     * instance, so it carries the latest worked and cycle values.
     */
    @NonNull
    private HistoryDay selectedDay;

    private void log(String text, Object... args) {
        Logger.d(TAG, String.format(text, args));
    }

    public LogPresenter(
            @NonNull final Context context,
            @NonNull final Realm realm,
            @NonNull final LogContract.View view) {
        this.view = view;
        this.context = context;
        this.realm = realm;
        this.getDrivingEventsUseCase = new GetDrivingEventsInteractor();

        // Order matters here: lastDay and selectedDay are loaded before getLast14DaysInfo, whose
        // callback looks selectedDay up in the new list, and onResume later reads lastDay.
        this.view.showSelectedDateOnToolbar(App.getSelectedDate());
        getLastDay(DateTimeUtil.homeTimeNow());

        selectedDay = realm.copyFromRealm(DBManager.getInstance().getHistoryDayForDate(realm, App.getSelectedDateString()));

        this.view.setStatusControlsVisible(selectedDay.isToday());

        getLast14DaysInfo();
    }

    @Override
    public void onStatusChanged() {
        Logger.d(TAG, "onStatusChanged :: start");
        if (view == null) {
            return;
        }
    }

    @Override
    public void onResume(@NonNull final LogContract.View view) {
        this.view = view;

        getUnidentifiedOrProposedDriving();

        // If lastDay's date no longer equals today's yyyy-MM-dd, midnight has passed since it was
        // loaded, so the whole view is rebuilt instead of patched.
        if (!TextUtils.equals(lastDay.getDate(), DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd"))) {
            // date changed since the last day was loaded, refresh the whole view
            view.recreate();
            return;
        }

        getLastDay(DateTimeUtil.homeTimeNow());

        // Reloads the chart and counters for whatever date is selected in App, which is not always
        // today.
        onUpdateUI(App.getSelectedDate());

        // need to update information only for current selected day
        // as for other days information can't be changed
        view.setCircleProgressesVisible(isLastDaySelected());
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onItemSynced(@NonNull final SyncService.EldSyncItem eldSyncItem) {
    }

    @Override
    public void onUpdateUI(@NonNull final DateTime dateTime) {
        getChart(dateTime);
    }
    @Override
    public void onServiceUpdateUi() {
        if (view == null) {
            return;
        }
        final DateTime homeTime = DateTimeUtil.homeTimeNow();
        Logger.d(TAG, "onServiceUpdateUi :: begin");
        if (isLastDaySelected(homeTime)) {
            Logger.d(TAG, "onServiceUpdateUi :: updating the eldUI, last day selected on a view");
            view.refreshLastStatus();
            onUpdateUI(homeTime);
            // if date was selected on view - nothing should be updated as
            // information for such status is final and can't be changed
        }
        Logger.d(TAG, "onServiceUpdateUi :: end");
    }

    @Override
    public void onDatesChanged() {
        Logger.d(TAG, "onDatesChanged :: CURRENT_DATE " + EldCalculationsService.CURRENT_DATE);
        if (view == null) {
            return;
        }

        // The strip reloads asynchronously, and its callback checks view again, so the reload does
        // no harm if the view is gone by then.
        getLast14DaysInfo();
        view.recreate();
    }

    @Override
    public void onDaySelected(@NonNull final HistoryDay historyDay) {
        if (view == null) {
            return;
        }
        getLastDay(DateTimeUtil.homeTimeNow());

        // selectedDay is updated even when this date is already selected, but in that case nothing
        // is redrawn.
        selectedDay = historyDay;

        if (TextUtils.equals(App.getSelectedDateString(), historyDay.getDate())) {
            return;
        }

        // For today's date the freshly loaded lastDay is used instead of the passed instance, so
        // the newest stored values drive the selection.
        final HistoryDay finalHistoryDay = TextUtils.equals(historyDay.getDate(), lastDay.getDate()) ? lastDay : historyDay;

        DateTime selectedDate = finalHistoryDay.getDateTime();
        Logger.d(TAG, "onDaySelected :: " + selectedDate);

        // Both the string and the DateTime form are stored in App because other methods read each
        // of them.
        App.setSelectedDateString(finalHistoryDay.getDate());
        App.setSelectedDate(selectedDate);

        onUpdateUI(selectedDate);

        view.setStatusControlsVisible(finalHistoryDay.isToday());
        view.setCircleProgressesVisible(isLastDaySelected());
        view.showSelectedDateOnToolbar(selectedDate);
    }

    private void getUnidentifiedOrProposedDriving() {
        if (view == null) {
            return;
        }

        // The callback checks view again because the presenter may be destroyed by the time
        // results arrive. Both error callbacks do nothing, so the events already on screen stay as
        // they are.
        getDrivingEventsUseCase.getUnidentifiedDriving(new GetDrivingEventsUseCase.GetUnIdentifiedDrivingCallback() {
            @Override
            public void onSuccess(@NonNull final List<DrivingEvent> drivingEvents) {
                if (view != null) {
                    view.clearDrivingEventsView();
                    view.renderDrivingEvents(drivingEvents);
                }
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onError(@NonNull String error) {
            }
        });
    }

    @Override
    public void unidentifiedDrivingClick(@NonNull DrivingEvent drivingEvent) {
        if (view != null) {
            view.startDrivingEventActivity(drivingEvent);
        }
    }

    @Override
    public void getDrivingEvents() {
        getUnidentifiedOrProposedDriving();
    }

    @Override
    public void renewCurrentDayInfo() {
        if (view == null) {
            return;
        }

        // Opens its own Realm instance instead of using the field, and copies the day out before
        // closing it so the copy stays valid.
        final Realm realm = Realm.getDefaultInstance();
        HistoryDay historyDay = realm.copyFromRealm(DBManager.getInstance().getHistoryDayForDate(
                realm, App.getSelectedDateString()));
        Logger.d(TAG, "renewCurrentDayInfo :: " + historyDay);
        realm.close();
        view.refreshDay(historyDay);
    }

    @Override
    public void suggestionClick(@NonNull final SuggestionDate suggestionDate) {
        if (view != null) {
            view.showSuggestion(suggestionDate);
        }
    }

    private void getLastDay(@NonNull final DateTime dateTime) {
        getLastDay(dateTime.toString("yyyy-MM-dd"));
    }


    private void getLastDay(@NonNull final String date) {
        this.lastDay = realm.copyFromRealm(DBManager.getInstance().getHistoryDayForDate(realm, date));
    }

    private boolean isLastDaySelected() {
        return isLastDaySelected(DateTimeUtil.homeTimeNow());
    }

    /**
     * Compares only the day-of-month of App's selected date with the given time; for example,
     * selected the 5th and now the 5th returns true.
     */
    private boolean isLastDaySelected(@NonNull final DateTime nowHomeTime) {
        return App.getSelectedDate().getDayOfMonth() == nowHomeTime.getDayOfMonth();
    }

    @Override
    public void getLast14DaysInfo() {
        if (view == null) {
            return;
        }

        // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
        // instead of queuing behind them on the serial default.
        new LastDaysTask(list -> {
            if (view != null) {
                // The lookup relies on HistoryDay equality. A match swaps selectedDay for the
                // fresh copy that carries the updated worked and cycle values.
                if (list.contains(selectedDay)) {
                    int i = list.indexOf(selectedDay);
                    if (i >= 0) {
                        selectedDay = list.get(i);
                    }
                }
                view.showLast14Days(list);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    }

    private void getChart(@NonNull final DateTime date) {
        Logger.d(TAG, "getChart :: start  date " + date);

        if (context == null) {
            return;
        }

        // HosTask computes the model and calls back with it. view is checked first because the
        // presenter may have been destroyed in the meantime.
        HosTask.run(date, hos -> {
            if (view == null) {
                return;
            }

            view.showChart(hos);

            view.showStatuses(hos.statuses, date);
            view.showViolations(hos.violations);
            // The current status is shown and saved to Pref only when the selected date string
            // equals lastDay's date, that is, when today is selected.
            if (TextUtils.equals(App.getSelectedDateString(), lastDay.getDate())) {
                view.displayCurrentStatus(hos.lastStatus);
                Pref.saveLastStatus(hos.lastStatus);
            }

            showWorked(hos);
            showBreak(hos);
            showRecap(hos);
            showCycleLeft(hos);
            showShiftLeft(hos);
            showDrivingLeft(hos);
            // The three durations are taken by fixed index from statusesDurationsForDay, so that
            // list must hold at least four entries.
            view.showStatusesDurationsForToday(
                    hos.statusesDurationsForDay.get(3),
                    hos.statusesDurationsForDay.get(2),
                    hos.statusesDurationsForDay.get(0));

        });
    }

    private void showCycleLeft(@NonNull final HosModel historyDay) {
        if (view == null) {
            return;
        }
        long cycle = historyDay.cycle;
        final String available = DateTimeUtil.formatHhMm(cycle);
        if (historyDay.isToday) {
            int progress = 0;
            if (cycle > 0) {
                // Truncated integer percentage of CYCLE_INTERVAL: a cycle equal to a quarter of
                // the interval gives 25. Zero or negative time leaves progress at 0.
                progress = (int) (cycle * 100 / Const.CYCLE_INTERVAL);
            }
            view.showAvailableOnDutyCircle(available, progress);
        }
    }

    private void showDrivingLeft(@NonNull final HosModel hos) {
        if (view == null) {
            return;
        }
        if (hos.isToday) {
            long driving = hos.driving;

            String drivingLeft = DateTimeUtil.formatHhMm(driving);
            int drivingProgress = 0;
            if (driving > 0) {
                // Same integer percentage, measured against DRIVING_INTERVAL; time that is not
                // positive keeps the bar at 0.
                drivingProgress = (int) (driving * 100 / Const.DRIVING_INTERVAL);
            }
            view.showDrivingLeft(drivingLeft, drivingProgress);
        }
    }

    private void showWorked(@NonNull final HosModel hos) {
        if (hos.isToday) {
            long worked = hos.worked;
            if (view != null) {
                view.showWorked(worked);
            }
        }
    }

    private void showShiftLeft(@NonNull final HosModel hos) {
        if (view == null) {
            return;
        }
        if (hos.isToday) {
            long shift = hos.shift;

            String shiftLeft = DateTimeUtil.formatHhMm(shift);
            int shiftProgress = 0;
            if (shift > 0) {
                shiftProgress = (int) (shift * 100 / Const.SHIFT_INTERVAL);
            }
            view.showShiftLeft(shiftLeft, shiftProgress);
        }
    }

    private void showRecap(@NonNull final HosModel hos) {
        if (view == null) {
            return;
        }
        if (hos.isToday) {
            long recapMinutes = hos.recapNextDay;
            // The container is hidden when recapNextDay is zero or negative. The plus-prefixed
            // text and the progress are pushed either way.
            view.setRecapContainerVisible(recapMinutes > 0);
            String recap = "+" + DateTimeUtil.formatHhMm(recapMinutes);
            int recapProgress = (int) (recapMinutes * 100 / Const.CYCLE_INTERVAL);
            view.showRecap(recap, recapProgress);
        }
    }

    private void showBreak(@NonNull final HosModel hos) {
        if (view == null) {
            return;
        }
        if (hos.isToday) {
            long breakLeft = hos.breakLeft;

            String timeLeftBeforeBreak = DateTimeUtil.formatHhMm(breakLeft);
            // Progress is breakLeft as a whole-number percentage of BREAK_INTERVAL; for example,
            // half the interval gives 50.
            int breakProgress = (int) (breakLeft * 100 / Const.BREAK_INTERVAL);
            view.showTimeTillNextBreakLeft(timeLeftBeforeBreak, breakProgress);
        }
    }
}
