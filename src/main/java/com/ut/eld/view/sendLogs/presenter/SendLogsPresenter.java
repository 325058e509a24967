/*
 * Validates the email typed into the send-logs screen and hands it to the log-sending use case.
 * send and mailValid both run the same check chain (network, then empty, then format), which
 * reports the first failure to the view and stops. When the check passes, send shows progress and
 * passes the reason and email to a SendLogsInteractor, whose callback hides progress and renders
 * success or the error text. onDestroy drops the view, and every step tests it for null, so a
 * result arriving after the screen is gone is ignored.
 */
package com.ut.eld.view.sendLogs.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.App;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.sendLogs.SendLogsContract;
import com.ut.eld.view.sendLogs.data.SendLogsInteractor;
import com.ut.eld.view.sendLogs.data.SendLogsUseCase;

public class SendLogsPresenter implements SendLogsContract.Presenter {

    @Nullable
    private SendLogsContract.View view;
    @NonNull
    private SendLogsUseCase sendLogsUseCase;

    public SendLogsPresenter(@NonNull SendLogsContract.View view) {
        this.view = view;
        sendLogsUseCase = new SendLogsInteractor();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        this.view = null;
    }

    @Override
    public void send(@NonNull String reason) {
        // The email is checked again here even if the caller already checked it, so losing the
        // network between the two calls still stops the send.
        if (view != null &&
                isMailValid(view.getEmail())) {

            view.showProgress();

            // The email is read from the view a second time rather than reused from the check.
            sendLogsUseCase.sendLogs(reason, view.getEmail(), new SendLogsUseCase.SendLogsCallback() {
                @Override
                public void onSuccess() {
                    // The view may have been released by onDestroy while the request was running,
                    // so the result is dropped then.
                    if (view != null) {
                        view.hideProgress();
                        view.renderSuccess();
                    }
                }

                @Override
                public void onError(@NonNull String error) {
                    if (view != null) {
                        view.hideProgress();
                        view.renderError(error);
                    }
                }
            });
        }
    }

    @Override
    public boolean mailValid(@NonNull String email) {
        // Validation reads the view's current text, and on failure it also shows the matching
        // error message.
        return view != null && isMailValid(view.getEmail());
    }

    /**
     * Checks run in a fixed order and return at the first failure, so only one message appears;
     * being offline with an empty field shows the lost-connection message, not the empty-email
     * one.
     */
    private boolean isMailValid(@Nullable String email) {
        if (view == null) {
            return false;
        }

        if (!App.getInstance().isNetworkAvailable()) {
            view.showLostConnection();
            return false;
        }

        if (!Validator.isStringValid(email)) {
            view.showEmptyEmailError();
            return false;
        }

        if (!Validator.isEmailValid(email)) {
            view.showInvalidEmailError();
            return false;
        }

        return true;
    }
}
