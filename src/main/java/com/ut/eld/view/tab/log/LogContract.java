/*
 * Declares the contract between the driver log screen and its presenter. The view receives
 * ready-to-show data: a day's statuses, the hours-of-service chart, violations, driving events,
 * suggestions, the last 14 days and the remaining-time counters, most of which take a formatted
 * time string alongside raw seconds. The presenter is driven by lifecycle calls, date and day
 * selection, clicks and sync notifications, and the view exposes a non-null Realm through
 * getRealm.
 */
package com.ut.eld.view.tab.log;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.SuggestionDate;
import com.ut.eld.api.model.Violation;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.view.BasePresenter;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;

public interface LogContract {
    interface View {
        void renderError(@NonNull String error);

        void setCircleProgressesVisible(boolean visible);

        @NonNull
        Realm getRealm();

        void showStatuses(@NonNull List<DriverStatus> statuses, @NonNull DateTime today);

        void showChart(@NonNull HosModel hosModel);

        void showViolations(@NonNull List<Violation> violations);

        void refreshLastStatus();

        void refreshDay(@NonNull HistoryDay historyDay);

        void renderDrivingEvents(@NonNull List<DrivingEvent> drivingEvents);

        void startDrivingEventActivity(@NonNull DrivingEvent drivingEvent);

        void clearDrivingEventsView();

        void showAvailableOnDutyCircle(@NonNull String time, int totalOnDutySeconds);

        void showWorked(long worked);

        void showDrivingLeft(@NonNull String time, int seconds);

        void showShiftLeft(@NonNull String time, int secondsLeft);

        void showTimeTillNextBreakLeft(@NonNull String time, int secondsLeft);

        void showRecap(@NonNull String time, int totalOnDutySeconds);

        void showSuggestion(@NonNull SuggestionDate suggestions);

        /**
         * Unlike showSuggestion, this method carries no nullness annotation on its list parameter.
         */
        void renderSuggestions(List<SuggestionDate> suggestions);

        void showStatusesDurationsForToday(String timeOnDriving, String timeOnDuty, String timeOnBreak);

        void showSelectedDateOnToolbar(@NonNull DateTime selectedDate);

        void showLast14Days(@NonNull List<HistoryDay> list);

        void recreate();

        void setRecapContainerVisible(boolean visible);

        void displayCurrentStatus(@NonNull DrivingStatus drivingStatus);

        void setStatusControlsVisible(boolean visible);

        /**
         * Nullable: callers must handle a null result.
         */
        @Nullable
        DateTime getLastDisplayedDate();

        boolean isLastDaySelected();

        void show70HoursRestoredDialog();
    }

    interface Presenter extends BasePresenter {
        /**
         * The view is passed in as an argument, so the presenter renders into whichever view
         * instance it is given.
         */
        void onResume(@NonNull View view);

        void onUpdateUI(@NonNull DateTime forDate);

        void getDrivingEvents();

        void onDatesChanged();

        void onDaySelected(@NonNull HistoryDay historyDay);

        void suggestionClick(@NonNull SuggestionDate suggestionDate);

        void unidentifiedDrivingClick(@NonNull DrivingEvent drivingEvent);

        void getLast14DaysInfo();

        void renewCurrentDayInfo();

        void onStatusChanged();

        void onItemSynced(@NonNull SyncService.EldSyncItem eldSyncItem);

        void onServiceUpdateUi();
    }
}
