/*
 * Validates a user name or email and, when a network is available, asks ResetPasswordInteractor to
 * reset the password, reporting the outcome through the view. Empty input gets a field error, and
 * no network gets a network error; in both cases the use case is not called and no progress is
 * shown. onDestroy nulls the view reference, and both callbacks check it again, so a result that
 * arrives after the screen is gone is dropped.
 */
package com.ut.eld.view.forgotPassword.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.data.ResetPasswordInteractor;
import com.ut.eld.data.ResetPasswordUseCase;
import com.ut.eld.shared.NetworkManager;
import com.ut.eld.view.forgotPassword.ForgotPasswordContract;

public class ForgotPasswordPresenter implements ForgotPasswordContract.Presenter {

    @Nullable
    private ForgotPasswordContract.View view;

    @NonNull
    private NetworkManager networkManager;

    @NonNull
    private ResetPasswordUseCase resetPasswordUseCase;

    public ForgotPasswordPresenter(@NonNull ForgotPasswordContract.View view,
                                   @NonNull Context context) {
        this.resetPasswordUseCase = new ResetPasswordInteractor(context);
        this.view = view;
        networkManager = new NetworkManager(context);
    }


    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // The null checks in the reset callbacks rely on this release.
        this.view = null;
    }

    @Override
    public void resetPassword(@NonNull final String userNameOrEmail) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(userNameOrEmail)) {
            view.showInputFieldEmptyError();
            return;
        }
        if (networkManager.isNetworkAvailable()) {
            // Progress is shown only when a request is actually sent, and both callbacks hide it
            // again.
            view.setProgressDialogVisible(true);
            resetPasswordUseCase.resetPassword(userNameOrEmail, new ResetPasswordUseCase.ResetPasswordCallback() {
                @Override
                public void onPasswordResetSuccess() {
                    if (view == null) {
                        return;
                    }
                    // Success is reported before progress is hidden. ForgotPasswordActivity
                    // finishes itself in this call, and its setProgressDialogVisible then returns
                    // early.
                    view.onPasswordResetSuccess(userNameOrEmail);
                    view.setProgressDialogVisible(false);
                }

                @Override
                public void onPasswordResetError(@NonNull String message) {
                    if (view == null) {
                        return;
                    }
                    view.showError(message);
                    view.setProgressDialogVisible(false);
                }
            });
        } else {
            view.showNetworkError();
        }
    }
}
