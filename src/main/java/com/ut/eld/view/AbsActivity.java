/*
 * Base screen behaviour shared by the app's activities: full-screen window setup, night mode, a
 * shared non-cancelable progress dialog, snackbars, and reactions to local broadcasts. While an
 * activity is resumed it registers six local receivers, and it unregisters them in onPause; each
 * receiver turns an intent into a call on an overridable hook such as onItemSynced,
 * onDeviceStateChanged or finishDriving. The force-update dialog and the personal-conveyance
 * confirmation dialog are each held in a field, so a second copy is not opened while one is held
 * or showing. Both dialogs are checked again on every resume.
 */
package com.ut.eld.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.AbsLocationActivity;
import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.R;
import com.ut.eld.api.Resource;
import com.ut.eld.api.ResourceStatus;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.enums.TruckState;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.DialogsUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.driving.view.DrivingActivityKt;
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.tab.UpdateAvailableChecker;

import vitaliy.gerasymchuk.base.enums.GpsState;
import vitaliy.gerasymchuk.base.enums.NetworkState;

public abstract class AbsActivity extends AbsLocationActivity {

    private static final String TAG = AbsActivity.class.getSimpleName();

    /**
     * Extra key that, on a "com.ut.eld.driving.state" broadcast, triggers finishMain().
     */
    public static final String ARG_FINISH_MAIN = "ARG_FINISH_MAIN";
    public static final int REQUEST_CODE_STATUS_CHANGE = 201;
    public static final int REQUEST_CODE_STATUS_MODIFY = 202;

    @BindView(R.id.root)
    public View root;

    /**
     * Each receiver field is replaced with a new instance on every onResume and unregistered in
     * onPause, so receivers only run while the activity is in the foreground.
     */
    @Nullable
    private BroadcastReceiver fcmReceiver;

    @Nullable
    private BroadcastReceiver incomingMsgReceiver;

    @Nullable
    private BroadcastReceiver eldEventsReceiver;

    @Nullable
    private BroadcastReceiver updatesReceiver;

    @Nullable
    private BroadcastReceiver deviceStateReceiver;

    /**
     * Held so the update check opens at most one dialog; hideForceUpdateIfShowing clears it so a
     * later check can open it again.
     */
    @Nullable
    private AlertDialog forceUpdateDialog;

    @Nullable
    private Dialog confirmPcDialog = null;
    /**
     * Created once in onCreate and shared by the generic loading display and the ELD retrieval
     * status display.
     */
    @Nullable
    protected ProgressDialog progressDialog;
    private BroadcastReceiver itemSyncedReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate.
        beforeAddingLayout();
        super.onCreate(savedInstanceState);

        // Night mode is applied before views are bound so they inflate with the chosen theme.
        checkNightMode();
        initPD();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bundle(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onCreateActivity() {
        // Binds views again once the subclass's content is in place, so @BindView fields such as
        // root resolve.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before the window goes away so they are not left attached to a
        // destroyed activity.
        hideProgressDialog();
        dismissConfirmPcDialog();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The PC confirmation is re-checked on each resume, so a pending confirmation reappears
        // after returning to the screen.
        ensurePcConfirmDialogIsShowing();
        checkCanShowForceUpdateDialog();
        registerItemSyncedReceiver();
        registerFcmReceiver();
        registerUpdatesReceiver();
        registerEldDataReceiver();
        registerDeviceStateReceiver();
        registerMsgsReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Receivers are dropped before the force-update dialog is hidden, so no broadcast can
        // reopen it while paused.
        unregisterReceivers();
        hideForceUpdateIfShowing();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Removes the title bar and makes the window full screen; subclasses may override to keep the
     * default window.
     */
    public void beforeAddingLayout() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Hook for subclasses to read saved state or intent arguments; it runs before ButterKnife
     * binding in onCreate.
     */
    public void bundle(@Nullable Bundle savedInstanceState) {

    }

    protected void onItemSynced(SyncService.EldSyncItem item) {
    }

    protected void onGeneralSyncFinished() {
    }

    /**
     * Default reaction to a generic update broadcast: check whether a newer app version is
     * available.
     */
    protected void onUpdateUi() {
        checkForUpdate();
        Logger.d(TAG, "ISSUE_freeze :: update! ");
    }

    protected void onDriverInfoUpdated() {
    }

    @Override
    protected void onLocation(@NonNull ELDLocation location) {
    }

    @Override
    public void onNetworkStateChanged(@NonNull NetworkState networkState) {
        super.onNetworkStateChanged(networkState);
        // Without a network the update check cannot succeed, so any open force-update dialog is
        // closed; when the network returns the check runs again.
        if (networkState == NetworkState.OFF) {
            hideForceUpdateIfShowing();
        } else {
            checkCanShowForceUpdateDialog();
        }
    }

    protected void checkForUpdate() {
        AbsActivity activity = this;
        // The callback returns null to satisfy the callback's return type; the dialog is only
        // considered when an update is reported.
        getApp().checkForUpdate(isUpdateAvailable -> {
            if (isUpdateAvailable) {
                activity.checkCanShowForceUpdateDialog();
            }
            return null;
        });
    }

    public void showProgressDialog() {
        // Does nothing if the dialog is already showing, so repeated calls do not reset its
        // message.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.show();
        }
    }

    private void initPD() {
        progressDialog = new ProgressDialog(this);
        // The dialog can't be dismissed by back or by touching outside; only hideProgressDialog or
        // a dismiss closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.please_wait));
    }

    /**
     * Unlike the no-argument variant, this replaces the message and calls show even when the
     * dialog is already visible.
     */
    protected void showProgressDialog(@StringRes int progressDialogText) {
        if (progressDialog != null) {
            progressDialog.setMessage(getResources().getString(progressDialogText));
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        super.hideProgressDialog();

        if (progressDialog == null) {
            return;
        }

        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * For example true calls showProgressDialog(), false calls hideProgressDialog().
     */
    protected void setProgressDiaVisile(boolean isVisible) {
        if (isVisible) {
            showProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Nullable
    protected Drawable getCompatDrawable(@DrawableRes int id) {
        return ContextCompat.getDrawable(this, id);
    }

    private void checkCanShowForceUpdateDialog() {
        // The force-update dialog is only offered with network access and when neither the truck
        // state nor the driving status is driving, so a driver in motion is not interrupted.
        if (getApp().isNetworkAvailable()
                && (getApp().getEld().getCurrentTruckState() != TruckState.DRIVING)
                && (getApp().getEld().getCurrentDrivingStatus() != DrivingStatus.Driving)
                && forceUpdateDialog == null) {
            // Whatever the checker returns, possibly no dialog, is stored; a stored dialog blocks
            // further checks until it is hidden.
            forceUpdateDialog = UpdateAvailableChecker.Companion.checkNeedsForceUpdate(this);
        }
    }

    private void hideForceUpdateIfShowing() {
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
            forceUpdateDialog = null;
        }
    }

    private void registerFcmReceiver() {
        // A broadcast carrying the "logout" extra clears the app's state and sends the user to the
        // login screen.
        fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("logout")) {
                    App.getInstance().invalidate();
                    AbsActivity.this.forceLogout();
                }
            }
        };
        registerLocalReceiver(fcmReceiver, "action_fcm");
    }

    @Override
    public void onGpsStateChanged(@NonNull GpsState gpsState) {
        super.onGpsStateChanged(gpsState);
        // When GPS is switched off, location is requested again at once.
        if (gpsState == GpsState.OFF) {
            enableLocation();
        }
    }

    @Override
    protected void onCanceledPermissionsRationale() {
    }

    private void registerDeviceStateReceiver() {
        deviceStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A state-change extra takes precedence; the retrieval-status extra is only read
                // when no state change is present.
                if (TextUtils.equals(intent.getAction(), "com.ut.eld.action.device.state")) {
                    if (intent.hasExtra("com.ut.eld.argument.device.state.changed")) {
                        DeviceState deviceState = (DeviceState) intent.getSerializableExtra("com.ut.eld.argument.device.state.changed");
                        AbsActivity.this.onDeviceStateChanged(deviceState);
                    } else if (intent.hasExtra("com.ut.eld.has.eld.retrieval.status")) {

                        // true opens the shared progress dialog as a retrieval indicator, false
                        // closes it and reports that records were retrieved.
                        if (intent.getBooleanExtra("com.ut.eld.has.eld.retrieval.status", false)) {
                            AbsActivity.this.showEldRetrievalStatusDialog();
                        } else {
                            AbsActivity.this.hideEldRetrievalStatusDialog();
                        }
                    }
                }
            }
        };
        registerLocalReceiver(deviceStateReceiver, "com.ut.eld.action.device.state");
    }

    public void onDeviceStateChanged(@NonNull DeviceState deviceState) {

    }

    private void registerItemSyncedReceiver() {
        itemSyncedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A single item result wins over the general-finished flag if both extras are
                // present.
                if (intent.hasExtra("arg_sync_item")) {
                    SyncService.EldSyncItem item = (SyncService.EldSyncItem) intent.getSerializableExtra("arg_sync_item");
                    AbsActivity.this.onItemSynced(item);
                } else if (intent.hasExtra("ARG_GENERAL_SYNC_FINISHED")) {
                    AbsActivity.this.onGeneralSyncFinished();
                }
            }
        };

        // Registered directly with LocalBroadcastManager rather than through
        // registerLocalReceiver, but it is unregistered together with the others.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(itemSyncedReceiver, new IntentFilter("action_item_synced"));
    }

    private void registerEldDataReceiver() {
        eldEventsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The checks are independent, so one intent carrying several extras triggers each
                // matching hook in this order.
                if (TextUtils.equals(intent.getAction(), "com.ut.eld.driving.state")) {
                    if (intent.hasExtra("com.ut.eld.truck.confirm.status")) {
                        onOpenConfirmStatusDialog((DrivingStatus) intent.getSerializableExtra("com.ut.eld.truck.confirm.status"));
                    }
                    if (intent.hasExtra("com.ut.eld.action.cancel.arg.status.approval")) {
                        onCancelConfirmStatusDialog();
                    }
                    if (intent.hasExtra("com.ut.eld.engine.finish.driving")) {
                        finishDriving();
                    }
                    if (intent.hasExtra(ARG_FINISH_MAIN)) {
                        finishMain();
                    }
                }
            }
        };
        registerLocalReceiver(eldEventsReceiver, "com.ut.eld.driving.state");
    }

    private void registerUpdatesReceiver() {
        updatesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Driver-info updates go to their own hook; any other intent on this action is
                // treated as a UI refresh.
                if (intent.hasExtra("ACTION_DRIVER_INFO_UPDATED")) {
                    onDriverInfoUpdated();
                } else {
                    onUpdateUi();
                }
            }
        };
        registerLocalReceiver(updatesReceiver, "com.ut.eld.action.update");
    }

    private void registerMsgsReceiver() {
        incomingMsgReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AbsActivity.this.onNewMsg(intent);
            }
        };
        registerLocalReceiver(incomingMsgReceiver, "action_incoming_msg");
    }

    private void unregisterReceivers() {
        // Any exception from unregistering is logged instead of thrown, so onPause always
        // completes.
        try {
            unregisterLocalReceiver(fcmReceiver);
            unregisterLocalReceiver(eldEventsReceiver);
            unregisterLocalReceiver(updatesReceiver);
            unregisterLocalReceiver(incomingMsgReceiver);
            unregisterLocalReceiver(deviceStateReceiver);
            unregisterLocalReceiver(itemSyncedReceiver);
        } catch (Exception e) {
            Logger.e(TAG, "unregisterReceivers :: " + e.toString());
        }
    }


    private void forceLogout() {
        // Compares simple class names so the login screen does not restart itself when it receives
        // the logout broadcast.
        if (!Validator.stringsEqual(getClass().getSimpleName(), LoginActivity.class.getSimpleName())) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP plus finishAffinity closes the existing stack so the user cannot navigate
            // back into a logged-out screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finishAffinity();
        }
    }

    protected void showTryAgainSnackBar(@NonNull View view, @NonNull String message, View.OnClickListener listener) {
        showSnackBar(view, message, R.string.try_again, Snackbar.LENGTH_LONG, listener);
    }

    protected void showTryAgainSnackBar(@NonNull View view, @StringRes int messageResId, View.OnClickListener listener) {
        showSnackBar(view, messageResId, R.string.try_again, Snackbar.LENGTH_LONG, listener);
    }

    @Override
    protected void showSnackBar(@NonNull View view, @NonNull String message, @StringRes int actionRes, int duration, View.OnClickListener listener) {

        // Skipped once the activity is finishing or destroyed, since the snackbar would attach to
        // a view that is going away.
        if (!isDestroyed() && !isFinishing()) {
            Snackbar sb = Snackbar.make(view, message, duration);
            sb.setAction(actionRes, listener);
            sb.setActionTextColor(Color.parseColor("#FFA500"));
            sb.show();
        }
    }

    @Override
    protected void showSnackBar(@NonNull View view, @StringRes int messageResId, int actionRes, int duration, View.OnClickListener listener) {
        if (!isDestroyed() && !isFinishing()) {
            Snackbar sb = Snackbar.make(view, messageResId, duration);
            sb.setAction(actionRes, listener);
            sb.setActionTextColor(Color.parseColor("#FFA500"));
            sb.show();
        }
    }

    @Override
    public void hideKeyboard() {
        // Needs a focused view with a window token; without either the call is a no-op.
        if (getCurrentFocus() != null) {
            IBinder token = getCurrentFocus().getWindowToken();
            if (token != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }
            }
        }
    }

    private void showEldRetrievalStatusDialog() {
        // Reuses the shared progress dialog with whatever message it last had; dismiss followed by
        // show makes it visible again even if it was already up.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog.show();
        }
    }

    protected void onEldRecordsRetrieved() {
    }

    private void hideEldRetrievalStatusDialog() {

        // onEldRecordsRetrieved is skipped when the activity is finishing, but runs even if no
        // progress dialog exists.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        onEldRecordsRetrieved();
    }

    protected void onOpenConfirmStatusDialog(@NonNull DrivingStatus statusToApproval) {
    }

    protected void onCancelConfirmStatusDialog() {
    }

    protected void onNewMsg(@Nullable Intent intent) {
    }

    @Override
    public void getLocation() {
        super.getLocation();
    }

    protected App getApp() {
        // Assumes the application object is the app's App class; the cast fails otherwise.
        return (App) getApplication();
    }

    /**
     * Static because it changes the process-wide default night mode from the stored preference.
     */
    protected static void checkNightMode() {
        AppCompatDelegate.setDefaultNightMode(Pref.isNightModeOn() ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    public void ensurePcConfirmDialogIsShowing() {
        AbsActivity activity = this;
        // Posted to the UI thread because it may show a dialog, and skipped once the activity is
        // finishing.
        runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }

            // Only the main and driving screens show this dialog; other screens leave the pending
            // flag untouched.
            if (activity instanceof MainActivity || activity instanceof DrivingActivityKt) {
                boolean isNeedDialog = Pref.isWaitingForPcConfirmation();
                boolean isPC = Pref.isPersonalConveyanceMode();
                Logger.logToFileNew(TAG, "ensurePcConfirmDialogIsShowing :: isNeedDialog " + isNeedDialog + " isPC " + isPC);
                // A pending confirmation is shown if PC mode is on or the last status was personal
                // conveyance; otherwise the flag is stale and is cleared without showing anything.
                if (isNeedDialog) {
                    if (isPC || Pref.getLastStatus() == DrivingStatus.PersonalConveyance) {
                        activity.createAndShowConfirmPersonalConveyanceDialog();
                    } else {
                        Pref.setIsWaitingForPcConfirmation(false);
                    }
                }
            }
        });
    }

    @SuppressLint("InflateParams")
    private void createAndShowConfirmPersonalConveyanceDialog() {
        Dialog confirmPcDialog = this.confirmPcDialog;
        Logger.logToFileNew(TAG, "[YM_PC_RESET] :: createAndShowConfirmPersonalConveyanceDialog :: start");
        // Returns early while a dialog is already visible, so repeated resumes don't stack copies.
        if (confirmPcDialog != null && confirmPcDialog.isShowing()) {
            return;
        }
        View alertLayout;
        LayoutInflater inflater = LayoutInflater.from(this);
        alertLayout = inflater.inflate(R.layout.dialog_confirm_duty_status, null);


        // The shared duty-status layout has countdown and progress views that are hidden here
        // because this confirmation has no timeout.
        alertLayout.findViewById(R.id.tv_seconds_till_auto).setVisibility(View.GONE);
        alertLayout.findViewById(R.id.progress_bar).setVisibility(View.GONE);
        Button positiveBtn = alertLayout.findViewById(R.id.btn_continue_conveyance);
        Button negativeBtn = alertLayout.findViewById(R.id.btn_change_status);
        positiveBtn.setText(getString(R.string.continue_status, getString(R.string.personal_conveyance)));
        AbsActivity activity = this;

        // Confirming keeps personal conveyance and clears the pending flag, so the dialog won't
        // reappear on the next resume.
        positiveBtn.setOnClickListener((view) -> {
            Pref.setIsWaitingForPcConfirmation(false);
            activity.dismissConfirmPcDialog();
        });
        // Choosing to change status leaves the pending flag as is and opens the status change
        // screen preset to off duty.
        negativeBtn.setOnClickListener(v -> {
            activity.dismissConfirmPcDialog();
            ChangeDutyStatusActivityKt.Companion.launch(activity, DrivingStatus.OffDuty);
        });

        this.confirmPcDialog = DialogsUtil.createDialog(alertLayout);
        this.confirmPcDialog.show();
        Logger.logToFileNew(TAG, "[YM_PC_RESET] :: createAndShowConfirmPersonalConveyanceDialog :: show called!");
    }

    private void onOpenPcConfirmationDialog() {

    }

    public void dismissConfirmPcDialog() {
        // Clearing the field lets createAndShowConfirmPersonalConveyanceDialog build a fresh
        // dialog next time.
        if (confirmPcDialog != null) {
            confirmPcDialog.dismiss();
            confirmPcDialog = null;
        }
    }

    protected void finishDriving() {

    }

    protected void finishMain() {

    }

    protected void onNoInternetRetry() {

    }

    protected <T> void handleProgressBar(@Nullable Resource<T> resource) {
        // A null resource leaves the dialog as it is; LOADING shows it and any other status hides
        // it.
        if (resource != null) {
            setProgressDiaVisile(resource.status == ResourceStatus.LOADING);
        }
    }
}
