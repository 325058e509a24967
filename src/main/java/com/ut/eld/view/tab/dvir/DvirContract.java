/*
 * Defines the contract between the DVIR screen and its presenter. The Presenter takes the chosen
 * vehicle, button and radio choices, edited time, location, driver and mechanic signatures, sign
 * skips and the final save. The View renders status, vehicle, time, location and signatures. It
 * also exposes the entered time, location and description, each of which may be null. The
 * presenter gets its View through onResume.
 */
package com.ut.eld.view.tab.dvir;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.view.BasePresenter;
import com.ut.eld.view.tab.dvir.data.DvirStatus;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import org.joda.time.DateTime;

public interface DvirContract {

  interface Presenter extends BasePresenter {

    /**
     * The vehicle may be null, and the matching showVehicle accepts a null text as well.
     */
    void setVehicle(@Nullable VehicleToConfirm vehicle);

    void saveReport(@NonNull DvirStatus status, @Nullable String description);

    void leftButtonClicked(@StringRes int message);

    void rightButtonClicked(@StringRes int message);

    /**
     * Driver and mechanic signatures are separate calls, each carrying the status being reported.
     */
    void mechanicSign(@NonNull String sing, @NonNull DvirStatus status);

    void driverSign(@NonNull String sig, @NonNull DvirStatus status);

    void leftRadioChecked(@StringRes int message);

    void rightRadioChecked(@StringRes int message);

    void onTimeEditClicked();

    void onTimeEdited(DateTime time);

    void onLocation(ELDLocation location);

    /**
     * One entry point serves both signers; isDriverSign selects which signature is skipped.
     */
    void skipSign(DvirStatus DVIRStatus, String message, boolean isDriverSign);

    void onResume(View view);
  }

  interface View {

    void showDvir(@NonNull DvirStatus status);

    void showVehicle(@Nullable String vehicle);

    void setButtonsText(@StringRes int message, @StringRes int message1);

    void setRadioChecked(int buttonId);

    void renderDvirTime(DateTime time);

    void findLocation();

    void renderDvirLocation(String locationFromLatLong);

    void showTimePicker(DateTime time);

    void setSigVisible(boolean visible);

    void getDriverSign(@NonNull DvirStatus status);

    void getMechSign(@NonNull DvirStatus status);

    void showDriverSign(@NonNull String sign);

    void showMechanicSign(@NonNull String sign);

    boolean hasRadioSelected();

    boolean isDescriptionVisible();

    void setDescriptionContainerVisible(boolean visible);

    void showToast(@StringRes int message);

    void showToast(@NonNull String message);

    /**
     * isEdit tells the View whether the report was an edit of an existing one.
     */
    void onDvirReported(boolean isEdit);

    void setProgressVisible(boolean show);

    void invalidateViews();

    void onButtonDriverSignDisable();

    /**
     * These getters may return null when the field has no value, so callers must check before
     * saving.
     */
    @Nullable
    DateTime getDvirTime();

    @Nullable
    String getDvirLocation();

    @Nullable
    String getDescription();

    void showSkipMechanicSignDialog(DvirStatus DVIRStatus, String message);

    void onCancelClick();
  }
}
