/*
 * Turns a DrivingEvent into display strings for the view and sends approve or reject claims
 * through ClaimDrivingUseCase, reporting progress and the outcome back to the view. The view
 * reference is the only shared state. onDestroy sets it to null, and every view call checks it
 * first, including those inside the asynchronous callbacks, so results that arrive after
 * destruction are dropped. A claim checks the network before it shows progress, so an offline
 * attempt never leaves a dialog open.
 */
package com.ut.eld.view.unindentified_diving.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.unindentified_diving.DrivingEventContract;
import com.ut.eld.view.unindentified_diving.data.ClaimDrivingInteractor;
import com.ut.eld.view.unindentified_diving.data.ClaimDrivingUseCase;

import java.text.DecimalFormat;

public class DrivingEventPresenter implements DrivingEventContract.Presenter {

    /**
     * Set in the constructor and cleared in onDestroy, which is why every use is guarded by a null
     * check.
     */
    @Nullable
    private DrivingEventContract.View view;

    @NonNull
    private final ClaimDrivingUseCase claimDrivingUseCase = new ClaimDrivingInteractor();

    public DrivingEventPresenter(@NonNull DrivingEventContract.View view) {
        this.view = view;
    }

    @Override
    public void onResume() {
        // no op
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void approve(@NonNull final DrivingEvent drivingEvent) {
        claimDriving(drivingEvent, true);
    }

    @Override
    public void reject(@NonNull final DrivingEvent drivingEvent) {
        claimDriving(drivingEvent, false);
    }

    @Override
    public void renderData(@NonNull final DrivingEvent drivingEvent) {
        if (view != null) {
            // DateTimeUtil builds the duration text from the event's seconds, using HR, MIN and
            // SEC as the unit labels.
            view.renderDuration(DateTimeUtil.formatHhMmSsSigns(drivingEvent.getDurationSeconds(), "HR", "MIN", "SEC"));
            // The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.50
            // shows as "12.5" and 3.456 rounds to "3.46".
            view.renderDistance(String.valueOf(new DecimalFormat("#.##").format(drivingEvent.getDistance())));
            if (Validator.isStringValid(drivingEvent.getLocationFrom())) {
                view.renderStartLocation(drivingEvent.getLocationFrom());
            }
            if (Validator.isStringValid(drivingEvent.getLocationTo())) {
                view.renderEndLocation(drivingEvent.getLocationTo());
            }
            view.renderVehicleId(drivingEvent.getVehicleId());
            view.renderStartLocation(drivingEvent.getLocationFrom());
            view.renderEndLocation(drivingEvent.getLocationTo());
            // With no driver info the abbreviation is empty, and the date then ends with a single
            // trailing space.
            final DriverInfo driverInfo = App.getInstance().getDriverInfo();
            final String timeZoneAbbr;
            if (driverInfo != null) {
                timeZoneAbbr = driverInfo.getTimeZoneAbbreviation();
            } else {
                timeZoneAbbr = "";
            }

            // The start time is shifted to the home terminal zone before formatting: full weekday
            // name, short month, two-digit day, and 12-hour time with an AM/PM marker.
            final String dateWithTime = drivingEvent.getStartTime()
                    .withZone(DateTimeUtil.getHomeTerminalTimeZone())
                    .toString("EEEE MMM dd, hh:mm a") +
                    " " + timeZoneAbbr;
            view.renderDate(dateWithTime);
        }
    }

    /**
     * approve and reject share this flow, and approvedStatus alone decides which claim is sent and
     * which success text is chosen.
     */
    private void claimDriving(@NonNull final DrivingEvent drivingEvent, final boolean approvedStatus) {
        if (view != null) {
            if (!App.getInstance().isNetworkAvailable()) {
                view.showLostConnection();
                return;
            }
            view.showProgress();
            // The callback may run after onDestroy, so each branch checks view again before
            // touching it.
            claimDrivingUseCase.claimDriving(drivingEvent, approvedStatus, new ClaimDrivingUseCase.Callback() {
                @Override
                public void onSuccess() {
                    if (view != null) {
                        view.hideProgress();
                        view.renderSuccess(approvedStatus ? R.string.claim_driving_text : R.string.reject_driving_text);
                    }
                }

                @Override
                public void onError(@NonNull final String message) {
                    if (view != null) {
                        view.hideProgress();
                        view.renderError(message);
                    }
                }

                // A numeric error code only closes the progress dialog and shows no message.
                @Override
                public void onError(final int errorCode) {
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }

}
