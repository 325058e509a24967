/*
 * Defines the two sides of the main tab screen. A Presenter takes in menu clicks, logout steps,
 * location results, refresh and new-message events. A View lets the presenter show progress, badge
 * counts, toasts and warnings, and open other screens. The presenter receives its View through
 * onResume, and badge counts are passed to the View as ready-made strings.
 */
package com.ut.eld.view.tab;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.view.BasePresenter;
import com.ut.eld.view.tab.presenter.MainPresenter;

public interface MainContract {

  interface Presenter extends BasePresenter {

    void createOrderClick();
    void chatClick();
    void paperScanClick();

    void getLogoutLocation(@NonNull MainPresenter.LogoutType type);

    void checkIsSaveToLogOut();

    void onLocationRetrieved(@Nullable ELDLocation location);

    void onChangeStatusBeforeLogout(@NonNull DrivingStatus status);

    void onResume(@NonNull View view);

    void refresh();

    void onNewMsgsReceived();
    
  }

  interface View {

    void showLogoutProgress();
    void hideLogoutProgress();
    void onLogoutError(@NonNull String message);

    String getOdometers();
    String getEngineHours();

    void showUpdateAvailableDialog();

    void showWarningsBadgeCount(@NonNull String s);
    void showMsgsBadgeCount(@NonNull String s);

    void showToast(@StringRes int message);
    void showToast(@NonNull String message);

    void showLoginActivity();
    void showNoInternet();
    void showLogOutWarning();

    void openChat();
    void openCreateOrder();
    void openPaperScan();
  }
}
