/*
 * Loads co-drivers when resumed and passes them to the view, turning load errors into toasts and a
 * user's pick into the screen's result. The view reference is cleared in onDestroy and every
 * callback checks it, so replies arriving after destruction are dropped instead of touching a dead
 * screen.
 */
package com.ut.eld.view.tab.profile.co_driver.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.App;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.tab.profile.co_driver.AddCoDriverContract;

import java.util.ArrayList;
import java.util.List;

public class AddCoDriverPresenter implements AddCoDriverContract.Presenter {

    private static final String TAG = "AddCoDriverPresenter";

    @Nullable
    private AddCoDriverContract.View view;

    public AddCoDriverPresenter(@NonNull AddCoDriverContract.View view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        view = null;
        log("onDestroy :: ");
    }

    @Override
    public void onResume() {
        // Runs on every resume, so returning to the screen reloads the list.
        getCoDrivers();
        log("onResume :: ");
    }

    private void getCoDrivers() {
        App.getInstance()
                .getDataManager()
                .getCoDrivers(list -> showCoDrivers(list == null ? new ArrayList<>() : list),
                        integer -> {
                            if (view == null) {
                                return;
                            }
                            view.showToast(integer);
                        },
                        s -> {
                            if (view == null) {
                                return;
                            }
                            view.showToast(s);
                        });
    }

    private void showCoDrivers(@NonNull List<CoDriverItem> list) {
        if (view == null) {
            return;
        }
        log("getCoDrivers :: show " + list.size());
        view.renderCoDrivers(list);
    }

    @Override
    public void onCoDriverSelected(@Nullable CoDriverItem coDriver) {
        log("onCoDriverSelected :: " + coDriver);
        // Null picks are ignored and the screen stays open.
        if (coDriver == null) {
            return;
        }
        if (view == null) {
            return;
        }
        view.finishWithCoDriverResult(coDriver);
    }

    private void log(@Nullable String msg) {
        Logger.d(TAG, "[CO_DRIVERS_LIST] :: " + msg);
    }
}
