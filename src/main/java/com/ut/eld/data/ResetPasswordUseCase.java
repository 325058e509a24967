/*
 * Contract for starting a password reset for an identity, with a callback that receives either
 * success or the error message to show.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ResetPasswordUseCase {

    interface ResetPasswordCallback {
        void onPasswordResetSuccess();

        void onPasswordResetError(@NonNull String errorMessage);
    }

    void resetPassword(@NonNull String identity, @Nullable ResetPasswordCallback callback);
}
