/*
 * Settings screen for violation highlighting, sound and three device connection modes (6-pin,
 * VNA2, OBD2), plus data-clearing and recalculation actions. Each switch writes its value to Pref,
 * then copies all five settings into the current driver's DriverInfo row in Realm on the disk-IO
 * executor. Changing a device mode restarts DevicesService, but only when the stored value
 * actually changed. Clearing data checks for unsynced records on a worker thread and asks for
 * confirmation if any exist, then wipes history, invalidates the app and returns to login with the
 * back stack cleared.
 */
package com.ut.eld.view.settings;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.master.eld.R;
import com.ut.eld.App;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.services.DevicesService;
import com.ut.eld.shared.DialogsUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.login.view.LoginActivity;

import io.realm.Realm;

public class SettingsActivity extends AbsActivity {

    private static final String TAG = "SettingsActivity";

    @BindView(R.id.toolbar) Toolbar toolbar;

    @BindView(R.id.settingContainer6pin) RelativeLayout settingContainer6pin;
    @BindView(R.id.settingContainerVna2) RelativeLayout settingContainerVna2;
    @BindView(R.id.settingContainerObd2) RelativeLayout settingContainerObd2;
    

    @BindView(R.id.switchHighlight) SwitchCompat switchHighlight;
    @BindView(R.id.switchSound) SwitchCompat switchSound;
    @BindView(R.id.switchTo6pin) SwitchCompat switchTo6pin;
    @BindView(R.id.switchToVna2) SwitchCompat switchToVna2;
    @BindView(R.id.switchToObd2) SwitchCompat switchToObd2;

    @BindView(R.id.pb) ProgressBar pb;

    @BindView(R.id.switchServerClick) View switchServerView;
    @BindView(R.id.invalidateAndRestartClick) View invalidateCachesView;
    @BindView(R.id.recalculate) public View recacluateView;

    public static void launch(@NonNull Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    protected int onRequestLayout() {
        return com.ut.eld.R.layout.activity_settings;
    }

    @OnCheckedChanged(R.id.switchHighlight)
    void highlightsCheck(boolean isOn) {
        Pref.setHighlightsOn(isOn);
        // All five current Pref values are passed, not only the changed one, so the DriverInfo row
        // always mirrors Pref as a whole.
        storeSettingsToDb(Pref.isHighlightsOn(),
                Pref.isSoundOn(),
                Pref.is6PinOn(),
                Pref.isVNA2On(),
                Pref.isOBD2On());
    }

    @OnCheckedChanged(R.id.switchSound)
    void soundCheck(boolean isOn) {
        Pref.setSoundOn(isOn);
        storeSettingsToDb(Pref.isHighlightsOn(),
                Pref.isSoundOn(),
                Pref.is6PinOn(),
                Pref.isVNA2On(),
                Pref.isOBD2On());
    }

    @OnCheckedChanged(R.id.switchTo6pin)
    void sixPinCheck(boolean isOn) {
        // The old value is read before writing, so the service restart below happens only on a
        // real change.
        boolean isPrev = Pref.is6PinOn();
        Pref.set6PinOn(isOn);

        // 6-pin excludes the other two modes: both are unchecked and the OBD2 row is hidden
        // whether 6-pin is turned on or off.
        switchToVna2.setChecked(false);
        switchToObd2.setChecked(false);
        settingContainerObd2.setVisibility(View.GONE);

        // While 6-pin is on, the VNA2 row is dimmed to alpha 0.1 and its switch stops taking
        // clicks; turning 6-pin off restores alpha 1.
        settingContainerVna2.setAlpha(isOn ? 0.1f : 1f);
        switchToVna2.setClickable(!isOn);

        storeSettingsToDb(Pref.isHighlightsOn(),
                Pref.isSoundOn(),
                Pref.is6PinOn(),
                Pref.isVNA2On(),
                Pref.isOBD2On());

        if (isPrev != isOn)
            DevicesService.restart(this);

        Logger.d(TAG, "sixPinCheck :: " + Pref.is6PinOn());
    }

    @OnCheckedChanged(R.id.switchToVna2)
    void vna2Check(boolean isOn) {
        boolean isPrev = Pref.isVNA2On();
        Pref.setVNA2On(isOn);

        // VNA2 excludes 6-pin and, like sixPinCheck, unchecks OBD2, which is then set up as an
        // option that appears under VNA2.
        switchTo6pin.setChecked(false);
        switchToObd2.setChecked(false);

        settingContainer6pin.setAlpha(isOn ? 0.1f : 1f);
        switchTo6pin.setClickable(!isOn);

        // The OBD2 row is visible only while VNA2 is on.
        settingContainerObd2.setVisibility(isOn ? View.VISIBLE : View.GONE);

        storeSettingsToDb(Pref.isHighlightsOn(),
                Pref.isSoundOn(),
                Pref.is6PinOn(),
                Pref.isVNA2On(),
                Pref.isOBD2On());

        if (isPrev != isOn)
            DevicesService.restart(this);

        Logger.d(TAG, "vna2Check :: " + Pref.isVNA2On());
    }

    @OnCheckedChanged(R.id.switchToObd2)
    void obd2Check(boolean isOn) {
        boolean isPrev = Pref.isOBD2On();
        Pref.setOBD2On(isOn);

        // OBD2 changes touch no other switch; they only store the settings and restart the service
        // on change.
        storeSettingsToDb(Pref.isHighlightsOn(),
                Pref.isSoundOn(),
                Pref.is6PinOn(),
                Pref.isVNA2On(),
                Pref.isOBD2On());

        if (isPrev != isOn)
            DevicesService.restart(this);

        Logger.d(TAG, "obd2Check :: " + Pref.isOBD2On());
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        switchHighlight.setChecked(Pref.isHighlightsOn());
        switchSound.setChecked(Pref.isSoundOn());
        switchTo6pin.setChecked(Pref.is6PinOn());
        switchToVna2.setChecked(Pref.isVNA2On());
        switchToObd2.setChecked(Pref.isOBD2On());

        // The toolbar serves only as a bar here: title, home and up are all turned off.
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }

        // The switch-server and recalculate entries are hidden, although their click handlers stay
        // bound.
        switchServerView.setVisibility(View.GONE);
        recacluateView.setVisibility(View.GONE);

    }

    @OnClick(2131296316)
    void backClick() {
        finish();
    }

    @OnClick(R.id.switchServerClick) public void switchServerClick() {
        SwitchServerActivity.Companion.launch(this);
    }

    @OnClick(R.id.invalidateAndRestartClick) public void invalidateAndRestart() {
        // The unsynced-data check reads Realm, so the whole flow starts on the disk-IO thread.
        AppExecutors.INSTANCE.getDiskIO().execute(() -> {

            log("[CLEAR_DATA] :: start");
            try (Realm realm = Realm.getDefaultInstance()) {

                log("[CLEAR_DATA] :: check has not synced data start.");
                boolean isNotSyncedDataExist = DBManager.getInstance().hasNotSyncedData(realm);
                log("[CLEAR_DATA] :: result -> " + isNotSyncedDataExist);
                if (isNotSyncedDataExist) {
                    // confirm clear data
                    log("[CLEAR_DATA] :: show dialog!");
                    // Dialogs must be shown on the UI thread, so the dialog is posted there.
                    runOnUiThread(() -> DialogsUtil.showConfirmationDialog(SettingsActivity.this,
                            com.ut.eld.R.string.clear_data,
                            com.ut.eld.R.string.clear_msg,
                            com.ut.eld.R.string.proceed_anyway,
                            (dialog1, which) -> {

                                // By the time the user confirms, the outer Realm has been closed
                                // by its try block, so the erase opens a fresh instance on the
                                // disk-IO thread.
                                AppExecutors.INSTANCE.getDiskIO().execute(() -> {
                                    try (Realm realm2 = Realm.getDefaultInstance()) {
                                        eraseAppData(realm2);
                                    }
                                });
                            }, (dialog15, which) -> dialog15.dismiss()).setCancelable(true));
                } else {
                    // With nothing unsynced, the data is erased at once, with no confirmation,
                    // using the Realm already open.
                    eraseAppData(realm);
                    log("[CLEAR_DATA] :: cleared!");
                }
            }
        });
    }

    @WorkerThread
    private void eraseAppData(@NonNull Realm realm) {
        realm.executeTransaction(transactionRealm -> {
            DBManager.getInstance().clearHistory(realm, true);
        });
        App.getInstance().invalidate();
        runOnUiThread(() -> LoginActivity.Companion.launchClearTop(SettingsActivity.this));
    }

    @OnClick(R.id.recalculate) public void recalculate() {
        // The recalculation runs inside a write transaction on the disk-IO thread, with its own
        // Realm closed afterwards.
        AppExecutors.INSTANCE.getDiskIO().execute(() -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(realm1 -> DBManager.getInstance().recalculate(realm));
            }
        });
    }

    private void storeSettingsToDb(boolean isHighlightsOn,
                                   boolean isSoundOn,
                                   boolean is6PinOn,
                                   boolean isVNA2On,
                                   boolean isOBD2On) {
        // The progress bar is shown on the calling UI thread and hidden from the worker via
        // runOnUiThread once the write ends or is skipped.
        pb.setVisibility(View.VISIBLE);
        AppExecutors.INSTANCE.getDiskIO().execute(() -> {
            // A Realm instance belongs to the thread that opened it, so it is opened inside the
            // task and closed by try-with-resources.
            try (Realm realm = Realm.getDefaultInstance()) {
                DriverInfo driverInfo = DBManager.getInstance().getDriverInfoFromDbSync(realm, Pref.getDriverId());
                // If no DriverInfo exists for the stored driver id, nothing is written, but the
                // progress bar is still hidden.
                if (driverInfo != null) {
                    realm.executeTransaction(transactionRealm -> {
                        driverInfo.highlightViolations = isHighlightsOn;
                        driverInfo.soundOn = isSoundOn;
                        driverInfo.use6pin = is6PinOn;
                        driverInfo.useVNA2 = isVNA2On;
                        driverInfo.useOBD2 = isOBD2On;
                    });
                }
            }
            runOnUiThread(() -> pb.setVisibility(View.GONE));
        });
    }

    private void log(String message) {
        Logger.d(TAG, "[SETTINGS] :: " + message);
    }
}
