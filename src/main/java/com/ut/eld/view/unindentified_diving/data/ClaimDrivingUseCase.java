package com.ut.eld.view.unindentified_diving.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.data.EldResponseCallback;

/**
 * Declares the claim operation for a driving event, with an approve-or-reject flag and a callback
 * that adds a no-argument onSuccess to EldResponseCallback.
 */
public interface ClaimDrivingUseCase {

    void claimDriving(@NonNull DrivingEvent event, boolean approve, @NonNull Callback callback);

    public interface Callback extends EldResponseCallback {

        void onSuccess();
    }
}
