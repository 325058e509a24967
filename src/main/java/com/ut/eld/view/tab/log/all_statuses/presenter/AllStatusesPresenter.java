package com.ut.eld.view.tab.log.all_statuses.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.log.all_statuses.AllStatusesContract;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Shows one day's statuses. It listens to an async Realm query and rebuilds a merged list every
 * time the results change.
 */
public class AllStatusesPresenter implements AllStatusesContract.Presenter, RealmChangeListener<RealmResults<DriverStatus>> {

    private static final String TAG = "AllStatusesPresenter";

    @NonNull
    private final Realm realm;
    @NonNull
    private final DBManager dbManager = DBManager.getInstance();
    /**
     * Here we store actual statuses for the day.
     */
    @Nullable
    private RealmResults<DriverStatus> statuses;

    @NonNull
    private List<DriverStatus> uniqueStatuses = new ArrayList<>();
    /**
     * here we store start time (00:00 am) for the day - selected day
     */
    @Nullable
    private DateTime dayStart;
    /**
     * here we store end time (11:59 pm) for the day - selected day
     */
    @Nullable
    private DateTime dayEnd;
    /**
     * full date
     */
    @NonNull
    private DateTime date;

    @Nullable
    private AllStatusesContract.View view;

    /**
     * Opens a Realm instance on the calling thread. It stays open until onDestroy closes it, so
     * onDestroy must run once per presenter.
     */
    public AllStatusesPresenter(@NonNull final AllStatusesContract.View view) {
        this.view = view;
        this.realm = Realm.getDefaultInstance();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The view is cleared first so that a late onChange returns early. Listeners are removed
        // before the realm is closed.
        view = null;
        if (statuses != null) {
            statuses.removeAllChangeListeners();
        }
        this.realm.close();
    }

    /**
     * Get all statuses for the date
     *
     * @param date date passed to a view
     */
    @Override
    public void getStatuses(@NonNull final DateTime date) {
        // The date is stored even when the view is gone, because onChange reads it to check
        // whether the day is today.
        this.date = date;

        if (view == null) {
            return;
        }
        dayStart = DateTimeUtil.startOfDayUTC(date);
        dayEnd = DateTimeUtil.endOfDayUTC(date);
        // The query runs asynchronously. Its results come through onChange, not through this call.
        if (statuses != null) {
            statuses.removeAllChangeListeners();
        }
        statuses = dbManager.getStatusesForRangeIgnoreEndTimeAsync(realm, Pref.getDriverId(), dayStart, dayEnd);

        statuses.addChangeListener(this);

        // Formatted like "Mon, Jan 05".
        view.showDate(date.toString("E, MMM dd"));
    }

    /**
     * On changes in db - receive status list and merge duplicates to one
     *
     * @param newStatuses new status list from realm
     */
    @Override
    public void onChange(@NonNull final RealmResults<DriverStatus> newStatuses) {
        if (view == null) {
            return;
        }

        uniqueStatuses.clear();

        // status of the previously added entry, used to merge consecutive equal statuses
        DrivingStatus currentDrivingStatus = null;

        for (int ix = 0, length = newStatuses.size(); ix < length; ix++) {
            @Nullable final DriverStatus current = newStatuses.get(ix);
            @Nullable final DriverStatus next = ix + 1 < length ? newStatuses.get(ix + 1) : null;

            // dayStart and dayEnd stay null until getStatuses has run, so statuses that arrive
            // before then are skipped.
            if (current == null || dayStart == null || dayEnd == null) {
                continue;
            }

            final DateTime startTime = DateTimeUtil.getStartTimeForDayUTC(current.getStartTime(), dayStart);
            final DateTime endTime = DateTimeUtil.getEndTimeForDayUTC(
                    next != null ? next.getStartTime() : null, dayEnd,
                    date.getDayOfMonth() == DateTimeUtil.homeTimeNow().getDayOfMonth());

            // Intervals of zero or negative length are dropped. The tracked status is not reset,
            // so equal statuses on either side still merge.
            if ((endTime.getMillis() - startTime.getMillis()) <= 0) {
                continue;
            }

            // A detached copy lets setEndTime run outside a write transaction without changing the
            // stored object.
            DriverStatus driverStatus = realm.copyFromRealm(current);
            // set the end time of a status - if don't have, let's it set the end time of the day
            driverStatus.setEndTime(next != null ? next.getStartTime()
                    : (DateTimeUtil.homeTimeNow().getDayOfMonth() == date.getDayOfMonth()
                    ? DateTimeUtil.utcNow() : DateTimeUtil.endOfDayUTC(date)));

            // Consecutive entries with the same status become one entry that keeps the later end.
            // For example, ON 08:00–09:00 followed by ON 09:00–10:30 becomes ON 08:00–10:30.
            if (currentDrivingStatus == null) {
                uniqueStatuses.add(driverStatus);
            } else if (driverStatus.getStatus() != currentDrivingStatus) {
                uniqueStatuses.add(driverStatus);
            } else {
                uniqueStatuses.get(uniqueStatuses.size() - 1).setEndTime(driverStatus.getEndTime());
            }
            currentDrivingStatus = driverStatus.getStatus();
        }

        view.showStatuses(uniqueStatuses, date);
    }
}
