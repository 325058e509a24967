/*
 * Validates the passwords typed on the change-password screen, passes them to the use case and
 * relays the result to the view. save runs these checks in order: view attached, network
 * available, both fields non-empty, then new password strong. Only after all of them does it show
 * progress and start the request. onDestroy clears the view, and every callback checks for that,
 * so results that arrive after the screen is gone are dropped.
 */
package com.ut.eld.view.changePassword.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.App;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.PasswordValidator;
import com.ut.eld.view.changePassword.ChangePasswordContract;
import com.ut.eld.view.changePassword.data.ChangePasswordInteractor;
import com.ut.eld.view.changePassword.data.ChangePasswordUseCase;

public class ChangePasswordPresenter implements ChangePasswordContract.Presenter {
    private static final String TAG = ChangePasswordPresenter.class.getSimpleName();

    @Nullable
    private ChangePasswordUseCase changePasswordUseCase;
    @Nullable
    private ChangePasswordContract.View view;

    public ChangePasswordPresenter(@NonNull final ChangePasswordContract.View view) {
        // The field is still null at this point, so each presenter gets its own new
        // ChangePasswordInteractor.
        if (changePasswordUseCase == null) {
            changePasswordUseCase = new ChangePasswordInteractor();
        }

        this.view = view;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void save() {
        changePassword();
    }

    @Override
    public void cancel() {
        if (view != null) {
            view.showCancel();
        }
    }

    private boolean validatePassword() {
        if (view == null) return false;
        String currentPassword = view.getCurrentPassword();
        String newPassword = view.getNewPassword();

        // Both field checks run before combining, so both empty-field errors show at once. The
        // strength check runs only if both pass, because && short-circuits. Example: current
        // empty, new "abc" shows the current-password error, clears the new-password error and
        // skips strength.
        boolean isCurrentPwdCorrect = validateCurrentPassword(currentPassword);
        boolean isNewPwdCorrect =  validateNewPassword(newPassword);
        return isCurrentPwdCorrect && isNewPwdCorrect && isPasswordStrong();
    }

    private boolean isPasswordStrong() {
        if (view != null) {
            // Reads the new password from the view again rather than taking it as a parameter.
            String newPass = view.getNewPassword();
            boolean isStrong = PasswordValidator.isPasswordStrong(newPass);
            if (isStrong) {
                return true;
            } else {
                view.showWeekPassword();
                return false;
            }
        }
        return false;
    }


    private boolean validateCurrentPassword(@Nullable String currentPassword) {
        if (view != null) {
            // Null and "" both count as missing; whitespace-only text passes this check.
            if (currentPassword != null && !currentPassword.isEmpty()) {
                view.hidePasswordError();
                return true;
            } else {
                view.showEmptyCurrentPassword();
                return false;
            }
        }
        return false;
    }

    private boolean validateNewPassword(@Nullable String newPassword) {
        if (view != null) {
            if (newPassword != null && !newPassword.isEmpty()) {
                view.hideNewPasswordError();
                return true;
            } else {
                view.showEmptyNewPassword();
                return false;
            }
        }
        return false;
    }



    private void changePassword() {
        if (view != null && changePasswordUseCase != null) {
            // Connectivity is checked before validation, so when offline no field errors are
            // shown, only the lost-connection message.
            if (App.getInstance().isNetworkAvailable()) {
                if (validatePassword()) {
                    view.showProgress();

                    // The passwords are read from the view again after validation. A fresh
                    // callback is made for each request and holds no view reference of its own, so
                    // it always reads the presenter's current field.
                    changePasswordUseCase.changePassword(view.getCurrentPassword(),
                            view.getNewPassword(),
                            new ChangePasswordUseCase.Callback() {
                                @Override
                                public void onChangePasswordSuccess() {
                                    // view becomes null after onDestroy, so a reply that arrives
                                    // after the screen is closed is ignored.
                                    if (view == null) return;

                                    view.renderSuccess();
                                    view.hideProgress();
                                }
                            @Override
                            public void onError(@NonNull String errorMsg) {
                                if (view == null) return;

                                view.renderError(errorMsg);
                                view.hideProgress();
                            }

                            @Override
                            public void onError(int errorMsg) {
                                if (view == null) return;

                                view.renderError(errorMsg);
                                view.hideProgress();
                            }
                            });
                } else {
                    // Each failing check has already shown its own message on the view, so this
                    // branch only logs.
                    Logger.e(TAG, "changePassword :: some error");
                }
            } else {
                view.showLostConnection();
            }

        }
    }

}
