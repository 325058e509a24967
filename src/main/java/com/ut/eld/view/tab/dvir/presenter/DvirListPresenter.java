/*
 * Loads the DVIR reports for the app's selected date through DBManager's asynchronous query and
 * hands the resulting list to the view, once at construction and again on every resume.
 */
package com.ut.eld.view.tab.dvir.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ut.eld.App;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.view.tab.dvir.DvirListContract;

import io.realm.Realm;

public class DvirListPresenter implements DvirListContract.Presenter {

    private static final String TAG = "DvirListPresenter";

    @Nullable
    private DvirListContract.View view;
    @NonNull
    private final DBManager dbManager = DBManager.getInstance();

    public DvirListPresenter(@Nullable DvirListContract.View view, @NonNull Realm realm) {
        Log.d(TAG, "DvirListPresenter.constructor");
        this.view = view;
        loadDvir();
    }

    private void loadDvir() {
        // Without a view there is nowhere to render, so no query is started.
        if (view == null) {
            return;
        }

        // The selected date is read at call time, so a resume after the date changes loads that
        // date's reports.
        dbManager.getTodayDvirsAsync(App.getSelectedDateString(), (inspectionReportList) -> {
            view.renderDvirItems(inspectionReportList);
        });
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onResume() {
        loadDvir();
    }

    @Override
    public void onAddNewDvir() {
    }
}
