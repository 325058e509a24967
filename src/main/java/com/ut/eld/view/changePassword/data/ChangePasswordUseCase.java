/*
 * Declares the password-change operation, whose outcome comes back through Callback; Callback adds
 * a success notice to the error callbacks it inherits from EldResponseCallback.
 */
package com.ut.eld.view.changePassword.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.data.EldResponseCallback;

public interface ChangePasswordUseCase {

    void changePassword(final @NonNull String currentPassword,
                        final @NonNull String newPassword,
                        final @Nullable Callback callback);

    interface Callback extends EldResponseCallback {

        void onChangePasswordSuccess();
    }
}
