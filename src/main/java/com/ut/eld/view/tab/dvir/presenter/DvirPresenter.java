/*
 * Drives a vehicle inspection report screen. The constructor either starts a new report for the
 * selected vehicle or loads a stored one by id from the database. The view's button, radio,
 * signature and dialog callbacks then set a status, collect a description and the driver and
 * mechanic signatures. Once a path's checks pass, they build a DVIR and hand it to
 * EventsManager.saveDvir. Status, description, signatures, time, location, vehicle and the loaded
 * report are fields shared across these callbacks. The view is dropped in onDestroy, and most
 * callbacks return early once it is null.
 */
package com.ut.eld.view.tab.dvir.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.EventsManager;
import com.ut.eld.R;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.DriverSignResponse;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.api.model.MechanicSignResponse;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.services.TruckInfo;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.dvir.DvirContract;
import com.ut.eld.view.tab.dvir.data.DvirStatus;
import com.ut.eld.view.tab.dvir.view.CreateUpdateDvirActivty;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DvirPresenter implements DvirContract.Presenter {
    private static final String TAG = "DVIR:" + DvirPresenter.class.getSimpleName();

    @Nullable
    private DvirContract.View view;

    @NonNull
    private DvirStatus status = DvirStatus.None;

    @Nullable
    private DVIR todayReport;

    /**
     * The constructor sets both signatures to an empty string. TextUtils.isEmpty then treats them
     * as missing until a signature callback or renderDvir fills them.
     */
    @Nullable
    private String driverSign = null;
    @Nullable
    private String mechanicSign = null;
    /**
     * The literal "None" doubles as a marker: the work-on-it and fixed buttons refuse to continue
     * while the visible description still reads "None".
     */
    @Nonnull
    private String description = "None";

    /**
     * Report time in the home terminal zone. It is set on creation, on load or by the time picker,
     * and converted to UTC when the report is built.
     */
    @Nullable
    private DateTime dateTime;
    @Nullable
    private ELDLocation eldlocation;

    /**
     * While either vehicle field is null, the left and right buttons only show
     * please_select_vehicle. Cancel is the one exception.
     */
    private String vehicleName = null;

    private String vehicleId = null;
    /**
     * Passed to the view's onDvirReported after a save, so the view can tell a created report from
     * an updated one.
     */
    private boolean isNewDvir;

    @NonNull
    public static String format(@NonNull DateTime dateTime) {
        // Shifts the instant into the home terminal zone and prints 12-hour time, AM/PM marker and
        // short zone name. A 14:37 time renders as "02:37 PM" followed by the zone.
        return dateTime.withZone(DateTimeUtil.getHomeTerminalTimeZone()).toString("hh:mm a z");
    }

    /**
     * Accepts 2 to 50 characters drawn from letters, digits, underscore, period, comma,
     * apostrophe, space and hyphen. "Main St, Exit 12" matches, while "Gate #4" fails on '#'.
     */
    Pattern validation = Pattern.compile("^[A-Za-z0-9_.,' \\-]{2,50}$");
    private String dvirId;

    public DvirPresenter(@NonNull DvirContract.View view, String dvirId) {
        Logger.d(TAG, "constructor :: status " + status);
        this.view = view;
        this.dvirId = dvirId;

        driverSign = "";
        mechanicSign = "";
        view.invalidateViews();
        // A null id means a new report for the vehicle saved in preferences. Otherwise the stored
        // report is loaded asynchronously.
        if (dvirId == null) {
            setVehicleIdAndName(Pref.getSelectedVehicleId(), Pref.getVehicleName());
            createNewDvir();
        } else {
            updateDvir(dvirId);
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onResume :: status " + status);
        // Dropping the view makes the pending database and save callbacks skip their UI work if
        // they complete after destruction.
        view = null;
    }

    @Override
    public void saveReport(@NonNull DvirStatus status, @Nullable String descriptions) {
        Logger.d(TAG, "saveReport :: status " + status + "| descriptions: " + descriptions);
        this.status = status;
        if (view == null)
            return;

        if (!isValidLocation(view.getDvirLocation())) {
            return;
        }

        if (!view.hasRadioSelected()) {
            view.showToast(R.string.make_your_choice);
            return;
        }

        if (status == DvirStatus.WorkOnIt) {
            if (!TextUtils.isEmpty(descriptions)) {
                // Only WorkOnIt copies the description into the field. Other statuses pass the
                // argument straight to saveAndPostReport, and it may be null.
                this.description = descriptions;
            } else {
                view.showToast(R.string.empty_description);
                return;
            }
        }
        saveAndPostReport(descriptions);
    }

    @Override
    public void driverSign(@NonNull String sign, @NonNull DvirStatus status) {
        Logger.d(TAG, "driverSign :: status " + status);
        this.status = status;
        if (view == null)
            return;

        this.driverSign = sign;
        // None saves at once. Fixed and NotFixed save only if a mechanic signature exists, and
        // otherwise offer the skip dialog. Any other status, such as WorkOnIt, just keeps the
        // signature.
        if (status == DvirStatus.None) {
            saveAndPostReport(description);
        } else if (status == DvirStatus.Fixed) {
            if (TextUtils.isEmpty(mechanicSign)) {
                view.showSkipMechanicSignDialog(status, description);
            } else {
                saveAndPostReport(description);
            }
        } else if (status == DvirStatus.NotFixed) {
            if (TextUtils.isEmpty(mechanicSign)) {
                view.showSkipMechanicSignDialog(status, description);
            } else {
                saveAndPostReport(description);
            }
        }
    }

    @Override
    public void mechanicSign(@NonNull String mechanictsign, @NonNull DvirStatus status) {
        Logger.d(TAG, "mechanicSign :: status " + status);
        // The signature is stored before the view check, so it is kept even after the view is
        // gone. Saving also needs a driver signature already present.
        this.mechanicSign = mechanictsign;
        if (view == null)
            return;

        if (TextUtils.isEmpty(driverSign)) {
            view.showToast(R.string.no_driver_sign);
            view.showToast(R.string.no_driver_sign);
        } else {
            saveAndPostReport(description);
        }
    }

    @Override
    public void leftButtonClicked(@StringRes int clickedButtonId) {
        Logger.d(TAG, "leftButtonClicked:: " + CreateUpdateDvirActivty.toStringTag(clickedButtonId));
        if (view == null)
            return;

        // Cancel is handled before the vehicle check, so it works even when no vehicle is
        // selected.
        if (clickedButtonId == R.string.cancel) {
            view.onCancelClick();
        } else if (vehicleId == null || vehicleName == null) {
            view.showToast(R.string.please_select_vehicle);
        }
        else {
            if (clickedButtonId == R.string.work_on_it) {
                status = DvirStatus.WorkOnIt;
                if (view.isDescriptionVisible() && view.getDescription() != null && view.getDescription().equals("None")) {
                    view.showToast(R.string.make_description);
                } else {
                    saveReport(status, view.getDescription());
                }
            } else if (clickedButtonId == R.string.mechanics_signature) {
                Logger.d(TAG, "onLeftButtonClicked :: status " + status);
                // The mechanic signature is requested only after a status other than None has been
                // chosen.
                if (status != DvirStatus.None) {
                    view.getMechSign(status);
                } else {
                    view.showToast(R.string.make_your_choice);
                }
            }
        }
    }

    @Override
    public void rightButtonClicked(@StringRes int clickedButtonId) {
        Logger.d(TAG, "rightButtonClicked:: " + CreateUpdateDvirActivty.toStringTag(clickedButtonId));
        if (view == null)
            return;

        if (vehicleId == null || vehicleName == null) {
            view.showToast(R.string.please_select_vehicle);
        } else {
            // Location is validated before any signature or fixed step. A bad location stops these
            // paths with a toast.
            if (!isValidLocation(view.getDvirLocation()))
                return;
            else if (clickedButtonId == R.string.add_signature || clickedButtonId == R.string.driver_signature) {
                if (!view.hasRadioSelected()) {
                    view.showToast(R.string.make_your_choice);
                } else {
                    view.getDriverSign(status);
                    Logger.d(TAG, "onRightButtonClicked :: status " + status);
                }
            }
            else if (clickedButtonId == R.string.fixed) {
                status = DvirStatus.Fixed;
                if (view.isDescriptionVisible() && view.getDescription() != null && view.getDescription().equals("None")) {
                    view.showToast(R.string.make_description);
                } else {
                    if (!TextUtils.isEmpty(view.getDescription())) {
                        description = view.getDescription();
                    }
                    view.getDriverSign(status);
                }
            }
        }
    }

    @Override
    public void leftRadioChecked(@StringRes int clickedRadioId) {
        Logger.d(TAG, "leftRadioChecked:: " + CreateUpdateDvirActivty.toStringTag(clickedRadioId));
        if (view == null)
            return;

        // "No defect" hides the description and resets the status to None. It saves at once only
        // if the driver has already signed.
        if (clickedRadioId == R.string.defect_not_detected) {
            view.setDescriptionContainerVisible(false);
            status = DvirStatus.None;
            view.showDvir(status);
            if (TextUtils.isEmpty(driverSign)) {
                view.showToast(R.string.no_driver_sign);
            } else {
                saveReport(status, null);
            }

        } else if (clickedRadioId == R.string.defect_corrected) {
            // "Defect corrected" needs a driver signature first. It then either saves or, with no
            // mechanic signature, offers the skip dialog.
            status = DvirStatus.Fixed;
            if (TextUtils.isEmpty(driverSign)) {
                view.showToast(R.string.no_driver_sign);
            } else if (TextUtils.isEmpty(mechanicSign)) {
                view.showSkipMechanicSignDialog(status, description);
            } else {
                saveReport(status, description);
            }
        }
    }

    @Override
    public void rightRadioChecked(@StringRes int clickedRadioId) {
        Logger.d(TAG, "rightRadioChecked:: " + CreateUpdateDvirActivty.toStringTag(clickedRadioId));
        if (view == null)
            return;

        // Marking a defect only changes the UI: it shows the description and relabels the buttons
        // to work-on-it and fixed. The status is left unchanged.
        if (clickedRadioId == R.string.defect_detected) {
            view.setDescriptionContainerVisible(true);
            view.setButtonsText(R.string.work_on_it, R.string.fixed);
        } else if (clickedRadioId == R.string.defect_needs_not_be_corrected) {
            // NotFixed goes through saveReport's checks. saveAndPostReport later refuses it if the
            // built report has no driver signature.
            status = DvirStatus.NotFixed;
            saveReport(status, description);
        }
    }

    @Override
    public void skipSign(DvirStatus status, String description, boolean isSkip) {
        Logger.d(TAG, "skipSign:: " + status + "| description: " + description + "| isSkip: " + isSkip);
        if (view == null)
            return;

        // Skipping with a description re-runs saveReport's checks. A null description bypasses
        // them and saves with the stored field. Not skipping asks for the mechanic signature
        // instead.
        if (isSkip) {
            if (description != null) {
                saveReport(status, description);
            } else {
                saveAndPostReport(this.description);
            }
        } else {
            view.getMechSign(status);
        }
    }

    @Override
    public void onTimeEdited(DateTime time) {
        // Only stored here; the new time reaches the report the next time createVehicleReport
        // runs.
        dateTime = time;
    }

    @Override
    public void onTimeEditClicked() {
        if (view != null) {
            view.showTimePicker(dateTime);
        }
    }

    @Override
    public void onLocation(ELDLocation eldLocation) {
        if (view == null)
            return;

        // A null location is ignored, so the previous location and coordinates stay in effect.
        if (eldLocation != null) {
            view.renderDvirLocation(eldLocation.getGeoCodedName());
            this.eldlocation = eldLocation;
        }
    }

    @Override
    public void setVehicle(@Nullable VehicleToConfirm vehicle) {
        if (vehicle != null) {
            setVehicleIdAndName(vehicle.getVehicleId(), vehicle.getDisplayVehicleId());
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onResume(DvirContract.View view) {
    }

    private void showVehicleName(@NonNull String vehicle) {
        if (view != null) {
            view.showVehicle(vehicle);
        }
    }

    private void createNewDvir() {
        Logger.d(TAG, "CreateNew :: start");
        if (view == null)
            return;

        isNewDvir = true;
        view.showDvir(DvirStatus.None);

        // When the selected date is today, the current location is looked up and the current
        // time is used. Otherwise the time is the selected date at the current hour and minute. At
        // 14:37, a past day gives that day at 14:37.
        if (App.getSelectedDate().getDayOfYear() == DateTimeUtil.homeTimeNow().getDayOfYear()
                && App.getSelectedDate().getYear() == DateTimeUtil.homeTimeNow().getYear()) {
            // Only today's report looks up the current location, whose result comes back through
            // onLocation.
            view.findLocation();
            dateTime = DateTimeUtil.homeTimeNow();
        } else {
            dateTime = App.getSelectedDate()
                    .withHourOfDay(DateTimeUtil.homeTimeNow().getHourOfDay())
                    .withMinuteOfHour(DateTimeUtil.homeTimeNow().getMinuteOfHour());
        }
        // Shows the time just chosen; createVehicleReport uses this same value unless the user
        // edits it.
        view.renderDvirTime(dateTime);
    }

    private void updateDvir(@NonNull String dvirId) {
        Logger.d(TAG, "getDvirForId :: dvirId " + dvirId + " start");
        if (view == null)
            return;

        isNewDvir = false;
        // The progress indicator stays up until the database callback runs. That callback may
        // arrive after onDestroy, hence its own view check.
        view.setProgressVisible(true);

        DBManager.getInstance().getDvirById(dvirId, report -> {
            if (view == null) {
                return;
            }

            todayReport = report;
            // If no report is found, the vehicle fields keep their constructor values, which are
            // null for an existing id. The buttons then ask for a vehicle.
            if (todayReport != null) {
                setVehicleIdAndName(todayReport.getVehicleInternalId(), todayReport.getVehicleId());
            }

            renderDvir(todayReport);

            view.setProgressVisible(false);
            Logger.d(TAG, "getNotFinishedOrCreateNew :: done -> " + todayReport);
        });
    }

    private void setVehicleIdAndName(@NonNull String id, @NonNull String name) {
        vehicleId = id;
        vehicleName = name;

        showVehicleName(vehicleName);
    }

    private void renderDvir(@Nullable DVIR dvir) {
        if (view == null)
            return;

        // Resets the radio and the status display before applying the report, so an empty result
        // leaves a blank form.
        view.setRadioChecked(0);
        view.showDvir(DvirStatus.None);

        if (dvir != null) {
            Logger.d(TAG, "renderDvir :: Dvir is detected " + dvir.toString());
            Logger.d(TAG, "renderDvir :: Dvir description " + dvir.getDescription());
            Logger.d(TAG, "renderDvir :: sign " + dvir.getDriverSign().getSign());

            // Stored signatures and description overwrite the fields only when non-empty. Values
            // already held are kept otherwise.
            if (!TextUtils.isEmpty(dvir.getDriverSign().getSign())) {
                driverSign = dvir.getDriverSign().getSign();
            }
            if (!TextUtils.isEmpty(dvir.getDescription())) {
                description = dvir.getDescription();
            }

            view.renderDvirLocation(dvir.getLocation());
            view.renderDvirTime(dvir.getTime().withZone(DateTimeUtil.getHomeTerminalTimeZone()));
            dateTime = dvir.getTime().withZone(DateTimeUtil.getHomeTerminalTimeZone());
            Logger.d(TAG, "renderDvir :: report time is " + dateTime);

            if (!TextUtils.isEmpty(dvir.getMechanicSign().getSign())) {
                mechanicSign = dvir.getMechanicSign().getSign();
            }
            DvirStatus status = dvir.getStatus();

            view.showDvir(status);
            // None and Fixed both check radio 1, while NotFixed checks -1 and disables the driver
            // signature button once signed.
            if (status == DvirStatus.None || status == DvirStatus.Fixed) {
                view.setRadioChecked(1);
            } else if (status == DvirStatus.NotFixed) {
                view.setRadioChecked(-1);
                if (!TextUtils.isEmpty(dvir.getDriverSign().getSign())) {
                    view.onButtonDriverSignDisable();
                }
            }
        } else {
            view.showDvir(DvirStatus.None);
            // Without a stored report, the time is now for today's date. For another date it is
            // the selected date exactly as App returns it.
            if (App.getSelectedDate().getDayOfYear() == DateTimeUtil.homeTimeNow().getDayOfYear()
                    && App.getSelectedDate().getYear() == DateTimeUtil.homeTimeNow().getYear()) {
                dateTime = DateTimeUtil.homeTimeNow();
            } else {
                dateTime = App.getSelectedDate();
            }
        }
    }

    private void saveAndPostReport(@Nullable String description) {
        Logger.d(TAG, "saveAndPostReport :: status " + status + "| dedescriptionsc: " + description);
        if (view == null)
            return;

        DVIR report = createVehicleReport(description);
        // The driver signature check uses the built report, so a signature copied from the loaded
        // report also satisfies it.
        if (status == DvirStatus.NotFixed && TextUtils.isEmpty(report.getDriverSign().getSign())) {
            view.showToast(R.string.no_driver_sign);
        } else {
            view.setProgressVisible(true);
            // Saving is asynchronous. Completion hides the progress indicator and notifies the
            // view only if it is still attached.
            EventsManager.saveDvir(report, e -> {
                if (view != null) {
                    view.setProgressVisible(false);
                    view.onDvirReported(isNewDvir);
                }
            });
        }
    }

    @NonNull
    private DVIR createVehicleReport(@Nullable String description) {
        DVIR report = new DVIR();
        report.setDescription(description);
        report.setStatus(status.toString());

        // Coordinates come from a fresh location first, then from the loaded report. With neither,
        // none are set.
        if (eldlocation != null) {
            report.setCoordinates(eldlocation.getEldFormattedCoordinates());
        } else if (todayReport != null) {
            report.setCoordinates(todayReport.getCoordinates());
        }

        // The location text comes from the view whenever it is attached. The loaded report's
        // trimmed location is used only without a view.
        if (view != null) {
            report.setLocation(view.getDvirLocation());
        } else if (todayReport != null) {
            report.setLocation(todayReport.getLocation().trim());
        }

        report.setNeedsSync(true);
        report.setEngineHours(String.valueOf(TruckInfo.ENGINE_HRS));
        report.setOdometer(TruckInfo.ODOMETER);

        // Converting to UTC keeps the instant: 14:37 in a home zone at UTC-5 becomes 19:37 UTC.
        if (dateTime != null) {
            report.setTime(dateTime.withZone(DateTimeZone.UTC));
        } else {
            report.setTime(DateTimeUtil.homeTimeNow().withZone(DateTimeZone.UTC));
        }

        Logger.d(TAG, "createVehicleReport :: dateTime  is " + dateTime);
        Logger.d(TAG, "createVehicleReport :: report time is " + report.getTime());
        Logger.d(TAG, "createVehicleReport :: report location is " + report.getCoordinates());

        report.setVehicleId(vehicleName);
        report.setVehicleInternalId(vehicleId);

        // Reusing the stored ids and creation time ties the save to the loaded report. A new
        // report instead gets an offline id from the current home time and a UTC creation time.
        if (todayReport != null) {
            Logger.d(TAG, "createVehicleReport :: updating today report " + todayReport.getUniqueId());
            report.setUniqueId(todayReport.getUniqueId());
            report.setOfflineId(todayReport.getOfflineId());
            report.setDriverSign(todayReport.getDriverSign());
            report.setMechanicSign(todayReport.getMechanicSign());
            report.createdTime = todayReport.createdTime;
        } else {
            report.setOfflineId(DateTimeUtil.homeTimeNow().toString());
            report.createdTime = DateTimeUtil.utcNow().getMillis();
        }

        // Signatures held by the presenter replace any copied from the loaded report. Empty ones
        // leave the copies in place.
        if (!TextUtils.isEmpty(driverSign)) {
            DriverSignResponse driverSignObj = new DriverSignResponse();
            driverSignObj.setSign(driverSign);
            report.setDriverSign(driverSignObj);
        }
        if (!TextUtils.isEmpty(mechanicSign)) {
            MechanicSignResponse mechanicSignObj = new MechanicSignResponse();
            mechanicSignObj.setSign(mechanicSign);
            report.setMechanicSign(mechanicSignObj);
        }
        Logger.d(TAG, "createVehicleReport :: " + report.toString());
        return report;
    }

    /**
     * The emptiness check reads the view's location, while the length and pattern checks read the
     * argument. Callers pass the view's location, so both refer to the same text.
     */
    private boolean isValidLocation(String location) {
        if(view == null) return false;

        String viewLocation = view.getDvirLocation();
        if (viewLocation == null || TextUtils.isEmpty(viewLocation.trim())) {
            view.showToast(R.string.make_location);
            return false;
        }

        // The length is checked before the pattern so each case gets its own toast: "A" gives the
        // less-than-2 message, and a 51-character name gives the over-50 one.
        if (location.length() < 2) {
            view.showToast(R.string.enter_location_validation_less_2);
            return false;
        } else if (location.length() > 50) {
            view.showToast(R.string.enter_location_validation_than_50);
            return false;
        } else if (!validation.matcher(location).matches()) {
            view.showToast(R.string.enter_location_validation_symbol);
            return false;
        } else return true;
    }
}
