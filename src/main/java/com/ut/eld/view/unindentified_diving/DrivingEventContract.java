package com.ut.eld.view.unindentified_diving;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.view.BasePresenter;

/**
 * MVP contract for reviewing one unidentified driving event. The presenter renders, approves or
 * rejects a DrivingEvent. The view receives each event field as a preformatted string, success as
 * a string resource id and errors as raw text, and it also toggles progress and lost-connection
 * states.
 */
public interface DrivingEventContract {

    interface Presenter extends BasePresenter {
        void renderData(@NonNull DrivingEvent event);

        void approve(@NonNull DrivingEvent event);

        void reject(@NonNull DrivingEvent event);
    }

    interface View {

        void renderSuccess(@StringRes int responseRes);

        void renderError(String error);

        void renderVehicleId(@NonNull String vehicleId);

        void renderDate(@NonNull String date);

        void renderDuration(@NonNull String duration);

        void renderDistance(@NonNull String distance);

        void renderStartLocation(@NonNull String location);

        void renderEndLocation(@NonNull String location);

        void showProgress();

        void hideProgress();

        void showLostConnection();
    }
}
