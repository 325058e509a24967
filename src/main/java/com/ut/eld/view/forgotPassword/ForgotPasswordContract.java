/*
 * Pairs the reset presenter, which takes a user name or email, with the view callbacks it drives:
 * progress, empty-input error, network error, server message and success.
 */
package com.ut.eld.view.forgotPassword;

import android.support.annotation.NonNull;

import com.ut.eld.view.BasePresenter;

public interface ForgotPasswordContract {

    interface Presenter extends BasePresenter {

        void resetPassword(@NonNull String userNameOrEmail);
    }

    interface View {

        void setProgressDialogVisible(boolean b);

        void showInputFieldEmptyError();

        void showNetworkError();

        void showError(@NonNull String message);

        void onPasswordResetSuccess(@NonNull String userNameOrEmail);
    }
}
