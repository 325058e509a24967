/*
 * Builds the history-day list for the two-week window around home today, in the background. For
 * each date it reads the stored HistoryDay and Hos from Realm, copies the day out of Realm and
 * overwrites its worked and cycle values with those of the Hos. The finished list goes to the
 * callback in onPostExecute.
 */
package com.ut.eld.view.tab.log.data;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.Hos;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Loads the history days of the last two weeks and fills in worked and cycle time from the hos of each date.
 */
public class LastDaysTask extends AsyncTask<Void, Void, List<HistoryDay>> {

    private static final String TAG = "LastDaysTask";

    @NonNull
    private LastDaysTask.Callback callback;

    public LastDaysTask(@NonNull final LastDaysTask.Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    protected List<HistoryDay> doInBackground(final Void... params) {
        DBManager dbManager = DBManager.getInstance();
        // This Realm instance belongs to the worker thread and is closed before returning. The
        // results stay usable because copyFromRealm detaches them.
        Realm realm = Realm.getDefaultInstance();

        List<HistoryDay> res = new ArrayList<>();

        // The range starts thirteen days before home now and ends one day after it. Each date is
        // keyed as a yyyy-MM-dd string, the same format LogPresenter compares.
        for (DateTime dateTime : DateTimeUtil.daysBetweenDates(DateTimeUtil.homeTimeNow().minusDays(13), DateTimeUtil.homeTimeNow().plusDays(1))) {
            String date = dateTime.toString("yyyy-MM-dd");
            HistoryDay historyDay = dbManager.getHistoryDayForDate(realm, date);
            Hos dailyHos = dbManager.getHosForDate(realm, date);
            HistoryDay copy = realm.copyFromRealm(historyDay);
            Logger.d(TAG, "doInBackground :: " + dailyHos);
            copy.realmSet$worked(dailyHos.realmGet$worked());
            copy.realmSet$cycle(dailyHos.realmGet$cycle());
            res.add(copy);
        }

        realm.close();

        return res;
    }

    @Override
    protected void onPostExecute(@NonNull final List<HistoryDay> list) {
        super.onPostExecute(list);
        callback.onLastWeek(list);
    }

    public interface Callback {
        void onLastWeek(final List<HistoryDay> list);
    }

}
