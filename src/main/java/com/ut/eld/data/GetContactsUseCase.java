/*
 * Contract for loading the driver's chat contact pair: success delivers one recipient and the
 * driver's own record, and failures arrive through the inherited error callback.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.Recipient;
import com.ut.eld.api.model.Self;

public interface GetContactsUseCase {

    interface Callback extends EldResponseCallback {
        void onSuccess(@NonNull Recipient recipient, @NonNull Self self);
    }

    void getContacts(@NonNull String phoneNo, @Nullable Callback callback);

}
