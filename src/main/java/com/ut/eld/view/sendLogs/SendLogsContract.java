/*
 * Defines the send-logs screen's contract. The View exposes the entered email and renders
 * progress, validation, connection and result states, while the Presenter validates the email and
 * triggers sending for an account.
 */
package com.ut.eld.view.sendLogs;

import android.support.annotation.NonNull;

import com.ut.eld.view.BasePresenter;

public interface SendLogsContract {

    /**
     * Listen presenter and handle view's
     */
    interface View {
        String getEmail();
        void showProgress();
        void hideProgress();
        void showEmptyEmailError();
        void showInvalidEmailError();
        void showLostConnection();
        void renderError(@NonNull String error);
        void renderSuccess();
    }

    /**
     * Handle events and send data to view
     */
    interface Presenter extends BasePresenter {
        void send(@NonNull final String accountId);
        boolean mailValid(@NonNull final String email);
    }
}
