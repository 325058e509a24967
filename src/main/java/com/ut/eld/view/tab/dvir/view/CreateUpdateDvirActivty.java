/*
 * Screen for creating or updating a DVIR, acting as the view side of a presenter pair. launch
 * starts it for a result with the report time and an optional id, and onCreateActivity builds a
 * DvirPresenter with that id, or with null for a new report. User events from the base activity
 * (buttons, radios, signatures, time edits, vehicle and location results) are forwarded to the
 * presenter. The presenter calls back into the view methods here to switch labels, open dialogs,
 * show signatures and report completion. The current report time is kept in dvirTime, and the
 * presenter reads it back through getDvirTime.
 */
package com.ut.eld.view.tab.dvir.view;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.ut.eld.R;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.tab.dvir.DvirContract;
import com.ut.eld.view.tab.dvir.data.DvirStatus;
import com.ut.eld.view.tab.dvir.presenter.DvirPresenter;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.IllegalFieldValueException;

public class CreateUpdateDvirActivty extends AbsDvirActivity implements DvirContract.View {

  private static final String ARG_DATE = "arg_date";
  private static final String ARG_DVIR_ID = "arg_dvir_id";
  /**
   * Request code that launch passes to startActivityForResult; onDvirReported answers it with
   * RESULT_OK.
   */
  public static final int RC_DVIR = 501;
  /**
   * These string resources double as action identifiers: the click and radio callbacks receive the
   * id of the label currently shown and pass it to the presenter, and toStringTag maps it back to
   * a readable name.
   */
  @StringRes public static final int CANCEL = R.string.cancel;
  @StringRes public static final int ADD_SIGN = R.string.add_signature;
  @StringRes public static final int WORK_ON_IT = R.string.work_on_it;
  @StringRes public static final int FIXED = R.string.fixed;
  @StringRes public static final int DEFECTS_DETECTED = R.string.defect_detected;
  @StringRes public static final int DEFECTS_NOT_DETECTED = R.string.defect_not_detected;
  @StringRes public static final int DEFECTS_CORRECTED = R.string.defect_corrected;
  @StringRes public static final int DEFECTS_NOT_FIXED = R.string.defect_needs_not_be_corrected;
  @StringRes public static final int DRIVER_SIGNATURE = R.string.driver_signature;
  @StringRes public static final int MECHANIC_SIGNATURE = R.string.mechanics_signature;

  private static final String TAG = "DVIR:" + CreateUpdateDvirActivty.class.getSimpleName();

  /**
   * Zone used for showing and picking times; showTimePicker converts picked values back to UTC
   * before storing them.
   */
  @NonNull private DateTimeZone zone = DateTimeUtil.getHomeTerminalTimeZone();
  /**
   * Null until onCreateActivity runs; every forwarding method checks it, so a callback arriving
   * earlier is dropped.
   */
  @Nullable private DvirContract.Presenter presenter;
  /**
   * Current report time, set by renderDvirTime or the time picker and returned by getDvirTime;
   * null until one of those runs.
   */
  @Nullable private DateTime dvirTime;

  /**
   * The context must be an Activity, because the cast below fails otherwise; the id extra is added
   * only when non-null, and onCreateActivity uses its presence to choose between update and
   * create.
   */
  public static void launch(@NonNull Context context, @NonNull DateTime time, @Nullable String id) {
    Intent intent = new Intent(context, CreateUpdateDvirActivty.class);
    Logger.d(TAG, "launchForResult :: date " + time);

    intent.putExtra(ARG_DATE, time);
    if (id != null) {
      intent.putExtra(ARG_DVIR_ID, id);
    }
    ((Activity) context).startActivityForResult(intent, RC_DVIR);
  }

  @Override
  protected void onCreateActivity() {
    super.onCreateActivity();

    // Moves focus onto the header so the vehicle field does not hold it when the screen opens.
    headerTitle.requestFocus();
    tvVehicle.clearFocus();

    Logger.d(TAG, "onCreateActivity");

    // With the id extra, the presenter is given that id and the update header is shown; without
    // it, the presenter gets null and the create header is shown.
    if (getIntent().hasExtra(ARG_DVIR_ID)) {
      String dvirId = getIntent().getStringExtra(ARG_DVIR_ID);
      presenter = new DvirPresenter(this, dvirId);
      setHeaderTitle(R.string.head_update_dvir);
    } else {
      presenter = new DvirPresenter(this, null);
      setHeaderTitle(R.string.head_create_new_dvir);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.d(TAG, "onDestroy");
    // Tells the presenter the screen is gone; skipped if onCreateActivity never created one.
    if (presenter != null) {
      presenter.onDestroy();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    Logger.d(TAG, "onResume");
    if (presenter != null) {
      // Hands this view to the presenter again on every resume.
      presenter.onResume(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.d(TAG, "onStop");
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.d(TAG, "onStart");
  }

  @Override
  protected void onVehicleObtained(VehicleToConfirm v) {
    if (presenter != null) {
      presenter.setVehicle(v);
    }
  }

  @Override
  protected void onTimeEditClicked() {
    if (presenter != null) {
      presenter.onTimeEditClicked();
    }
  }

  @Override
  protected void onLeftButtonClicked(@StringRes int buttonText) {
    if (presenter != null) {
      presenter.leftButtonClicked(buttonText);
    }
  }

  @Override
  protected void onRightButtonClicked(@StringRes int buttonText) {
    if (presenter != null) {
      presenter.rightButtonClicked(buttonText);
    }
  }

  @Override
  protected void onLeftRadioChecked(@StringRes int radioText) {
    if (presenter != null) {
      presenter.leftRadioChecked(radioText);
    }
  }

  @Override
  protected void onRightRadioChecked(@StringRes int radioText) {
    if (presenter != null) {
      presenter.rightRadioChecked(radioText);
    }
  }

  @Override
  protected void onSkipSignature(DvirStatus status, String sign, boolean isMechanic) {
    if (presenter != null) {
      presenter.skipSign(status, sign, isMechanic);
    }
  }

  @Override
  protected void onDriverSignatureDone(@NonNull String sign, @NonNull DvirStatus status) {
    if (presenter != null) {
      presenter.driverSign(sign, status);
    }
  }

  @Override
  protected void onMechanicSignatureDone(@NonNull String sign, @NonNull DvirStatus status) {
    if (presenter != null) {
      presenter.mechanicSign(sign, status);
    }
  }

  @Override
  public boolean hasRadioSelected() {
    // -1 is the RadioGroup value for no checked button.
    return rgQuestions.getCheckedRadioButtonId() != -1;
  }

  @Override
  public void invalidateViews() {
    setMechSig("");
    setDriverSig("");
    this.ivDriverSign.setVisibility(View.GONE);
    this.ivDriverSign.setVisibility(View.GONE);
  }

  @Override
  public void setProgressVisible(boolean show) {
    if (show) {
      showProgressDialog();
    } else {
      hideProgressDialog();
    }
  }

  @Override
  public void showVehicle(@Nullable String vehicleId) {
    displayVehicle(vehicleId);
  }

  @Override
  public void showSkipMechanicSignDialog(DvirStatus status, String comment) {
    showDialogSkipMechanicSignature(status, comment);
  }

  /**
   * A fresh report (None) asks whether defects exist and offers adding a signature; a report
   * already in a defect state asks whether they were corrected and moves on to the driver
   * signature. A status outside these four leaves the labels as they are.
   */
  @Override
  public void showDvir(@NonNull DvirStatus status) {
    switch (status) {
      case None:
        setRadiosText(DEFECTS_NOT_DETECTED, DEFECTS_DETECTED);
        setButtonsText(CANCEL, ADD_SIGN);
        break;
      case WorkOnIt:
      case Fixed:
      case NotFixed:
        setRadiosText(DEFECTS_CORRECTED, DEFECTS_NOT_FIXED);
        setButtonsText(CANCEL, DRIVER_SIGNATURE);
        break;
    }
  }

  @Override
  public void setDescriptionContainerVisible(boolean visible) {
    descriptionContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showDriverSign(@NonNull String sign) {
    setDriverSig(sign);
  }

  @Override
  public void showMechanicSign(@NonNull String sign) {
    setMechSig(sign);
  }

  @Override
  public void getMechSign(@NonNull DvirStatus status) {
    showMechanicSignatureDialog(status);
  }

  @Override
  public void getDriverSign(@NonNull DvirStatus status) {
    showDriverSignatureDialog(status);
  }

  @Nullable
  @Override
  public String getDescription() {
    return getDesc();
  }

  @Override
  public boolean isDescriptionVisible() {
    return isDescVisible();
  }

  @Override
  public void setSigVisible(boolean visible) {
    setSigContainerVisible(visible);
  }

  @Override
  public void setRadioChecked(int viewId) {
    setCurrentSelection(viewId);
  }

  /**
   * Messages given as resources stay on screen longer (LENGTH_LONG) than plain string ones
   * (LENGTH_SHORT).
   */
  @Override
  public void showToast(@StringRes int msg) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
  }

  @Override
  public void showToast(@NonNull String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onDvirReported(boolean created) {
    // Shows the created or updated message, returns RESULT_OK to the caller that used RC_DVIR,
    // then closes the screen.
    showToast(created ? R.string.report_created : R.string.report_updated);
    this.setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  public void onCancelClick() {
    finish();
  }

  @Nullable
  @Override
  public DateTime getDvirTime() {
    return dvirTime;
  }

  /**
   * Opens a 12-hour picker seeded with the time in the home terminal zone. The picked hour and
   * minute are applied to the original date in that zone and then converted to UTC, so only the
   * clock time changes. Example: origin 15:00 UTC in a UTC-5 zone shows 10:00; picking 11:30 gives
   * 16:30 UTC.
   */
  @Override
  public void showTimePicker(DateTime time) {
    DateTime timeForPicker = time.withZone(zone);

    final DateTime origin = time;
    final Activity activity = this;

    new TimePickerDialog(this, TimePickerDialog.THEME_HOLO_LIGHT,
        (view, hourOfDay, minute) -> {
          DateTime normalizedDateTime;
          // If a field change throws IllegalFieldValueException, the user is told and the pick is
          // dropped, leaving dvirTime, the label and the presenter unchanged.
          try {
            normalizedDateTime = origin.withZone(zone)
                .withHourOfDay(hourOfDay)
                .withMinuteOfHour(minute)
                .withZone(DateTimeZone.UTC);

          } catch (IllegalFieldValueException e) {
            Toast.makeText(activity, "Cannot insert due to time zone offset transition " +
                    "(daylight savings time 'gap')",
                Toast.LENGTH_SHORT).show();
            Logger.e(TAG, "createNormalizedTime :: exception " + e.toString());
            return;
          }
          // A pick is applied only when a presenter exists; otherwise it is ignored.
          if (presenter != null) {
            DateTime now = DateTimeUtil.homeTimeNow();
            // Future times are clamped to the current home terminal time: the presenter, dvirTime
            // and the label all get now instead. For example, picking 18:00 when it is 17:40
            // stores 17:40.
            if (normalizedDateTime.getMillis() > now.getMillis()) {
              Toast.makeText(activity, "Incorrect time! You cannot build report in the future.",
                  Toast.LENGTH_SHORT).show();
              presenter.onTimeEdited(now);
              dvirTime = now;
              tvTimeEdit.setText(now.withZone(zone).toString("hh:mm a z"));
            } else {
              presenter.onTimeEdited(normalizedDateTime);
              dvirTime = normalizedDateTime;
              tvTimeEdit.setText(normalizedDateTime.withZone(zone).toString("hh:mm a z"));
            }
          }
        },
        timeForPicker.getHourOfDay(),
        timeForPicker.getMinuteOfHour(),
        false).show();
  }

  @Nullable
  @Override
  public String getDvirLocation() {
    return getLocationDvir();
  }

  /**
   * The presenter pushes a time in here; updating dvirTime as well makes a later getDvirTime
   * return it.
   */
  @Override
  public void renderDvirTime(DateTime time) {
    dvirTime = time;
    setDvirTime(time);
  }

  @Override
  public void renderDvirLocation(String location) {
    setDvirLocation(location);
  }

  @Override
  public void findLocation() {
    Logger.d(TAG, "findLocation");

    // Requests a location; the result arrives in onLocation, which passes it on to the presenter.
    getLocation(true);
  }

  @Override
  protected void onLocation(@NonNull ELDLocation location) {
    super.onLocation(location);
    Logger.d(TAG, "onLocation");
    if (presenter != null) {
      presenter.onLocation(location);
    }
  }

  @Override
  public void onButtonDriverSignDisable() {
    disableButtonDriverSign();
  }

  private void setRadiosText(@StringRes int left, @StringRes int right) {
    setLeftRadioText(left);
    setRightRadioText(right);
  }

  @Override
  public void setButtonsText(@StringRes int left, @StringRes int right) {
    setLeftButtonText(left);
    setRightButtonText(right);
  }

  /**
   * Maps each label resource id declared above back to its constant name and returns "empty" for
   * any other id.
   */
  public static String toStringTag(int resId) {
    switch (resId) {
      case CANCEL:
        return "CANCEL";
      case ADD_SIGN:
        return "ADD_SIGN";
      case FIXED:
        return "FIXED";
      case WORK_ON_IT:
        return "WORK_ON_IT";
      case DEFECTS_CORRECTED:
        return "DEFECTS_CORRECTED";
      case DEFECTS_DETECTED:
        return "DEFECTS_DETECTED";
      case DEFECTS_NOT_FIXED:
        return "DEFECTS_NOT_FIXED";
      case DEFECTS_NOT_DETECTED:
        return "DEFECTS_NOT_DETECTED";
      case DRIVER_SIGNATURE:
        return "DRIVER_SIGNATURE";
      case MECHANIC_SIGNATURE:
        return "MECHANIC_SIGNATURE";
    }
    return "empty";
  }
}
