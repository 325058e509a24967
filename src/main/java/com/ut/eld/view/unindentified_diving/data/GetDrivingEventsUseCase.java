package com.ut.eld.view.unindentified_diving.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.data.EldResponseCallback;

import java.util.List;

/**
 * Declares the fetch of unidentified driving events. The callback's onError comes from
 * EldResponseCallback, and onSuccess receives the non-null event list.
 */
public interface GetDrivingEventsUseCase {

    void getUnidentifiedDriving(@NonNull GetUnIdentifiedDrivingCallback callback);

    public interface GetUnIdentifiedDrivingCallback extends EldResponseCallback {

        void onSuccess(@NonNull List<DrivingEvent> events);
    }
}
