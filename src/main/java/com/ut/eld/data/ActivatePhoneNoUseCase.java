/*
 * Contract for starting phone-number activation; its callback adds a success signal to the shared
 * error reporting.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ActivatePhoneNoUseCase {

    void activatePhoneNo(@NonNull String phoneNo, @Nullable ActivatePhoneNoUseCase.Callback callback);

    interface Callback extends EldResponseCallback {

        void onSuccess();
    }
}
