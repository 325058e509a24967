/*
 * Defines both sides of the change-password screen. The View supplies the two typed passwords and
 * draws progress, per-field errors, toasts and the result. The Presenter reacts to save and
 * cancel.
 */
package com.ut.eld.view.changePassword;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.ut.eld.view.BasePresenter;

public interface ChangePasswordContract {

    interface View {
        String getCurrentPassword();

        String getNewPassword();

        void showProgress();

        void hideProgress();

        void showLostConnection();

        void showWeekPassword();

        void showMismatchPassword();

        void renderError(@NonNull String message);

        /**
         * The overload above takes ready text such as a server message, while this one takes a
         * string resource id, so either kind of error can be shown.
         */
        void renderError(@StringRes int message);

        void showCancel();

        void showEmptyNewPassword();

        void showEmptyCurrentPassword();

        void renderSuccess();

        void hideNewPasswordError();

        void hidePasswordError();

        void hideMismatchPasswordError();
    }

    interface Presenter extends BasePresenter{
        void save();

        void cancel();
    }
}
