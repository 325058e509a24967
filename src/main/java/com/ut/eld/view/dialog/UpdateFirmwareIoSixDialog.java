/*
 * Runs a dialog that cannot be cancelled and that confirms, starts and follows a firmware update
 * on an adapter, driven by local broadcasts. When the host is MainActivity, onAttach registers
 * StatusReceiver, which passes each status string to updateStatus. That method picks a view state
 * from the string's prefix, updating the progress bar, the status texts and the buttons, and
 * schedules dismissal after completion, errors or disconnects. Continue or Retry asks MainActivity
 * to start the update and records the started state in Pref. dismissAllowingStateLoss stops the
 * update, clears the flags and unregisters the receiver, and the static isLaunched flag keeps that
 * teardown from repeating.
 */
package com.ut.eld.view.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.MainActivity;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class UpdateFirmwareIoSixDialog extends DialogFragment {

    /**
     * Shared by all instances; set in onCreateView and onResume, cleared at the end of
     * dismissAllowingStateLoss and in onDestroy. Teardown, and the delayed dismissal after
     * completion, run only while it is true.
     */
    public static boolean isLaunched;
    @Nullable
    private MainActivity activity;
    private final String TAG = "__IoSIX:" + UpdateFirmwareIoSixDialog.class.getSimpleName() + "__";

    /**
     * Status strings are matched with startsWith. The Initiating and Bytes Uploaded prefixes are
     * 35 and 24 characters long, and statusParser uses those lengths as substring offsets.
     */
    private static final String status_UpdateCompleted = "Status: Update completed";
    private static final String status_Initiating = "Status: Initiating firmware update ";
    private static final String status_Downloading = "Status: Downloading firmware update file from server";
    private static final String status_BytesUploaded = "Status: Bytes Uploaded: ";
    private static final String status_Exception = "Status: Exception - Error downloading ";
    private static final String status_ErrorDownloading = "Status: Error downloading";
    private static final String status_ErrorProcessingDownloaded = "Status: Error processing downloaded file";
    private static final String status_AlreadyOnLatestRelease = "Status: Already on latest release";
    private static final String status_DisconnectDetected = "Status: Error disconnect detected";

    private static final String header_warning = "Please, do not turn off the power and do not pull out IOSiX adapter!\n" +
            "It will take a few minutes, so do not start driving during firmware update!\n" +
            "Please, make sure that firmware update was completed.";
    private static final String msg_update_completed = "IOSiX firmware update was successfully completed. Adapter will reboot and re-connect in 1 minute.";

    @BindView(R.id.progress_bar)
    MaterialProgressBar materialProgressBar;

    @BindView(R.id.btn_continue_update_firmware)
    AppCompatButton btnContinue;

    @BindView(R.id.btn_dismiss_update_firmware)
    AppCompatButton btnDismiss;
    @BindView(R.id.btn_retry_update_firmware)
    AppCompatButton btnRetry;
    @BindView(R.id.btn_ok_close)
    AppCompatButton btnOkClose;

    @BindView(R.id.update_status_header)
    TextView headerStatus;

    @BindView(R.id.update_status_msg)
    TextView msgStatus;

    private StatusReceiver statusReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_update_firmware_iosix, container, false);
        ButterKnife.bind(this, view);

        // Opening the dialog clears the has-update flag in Pref.
        isLaunched = true;
        Pref.setHasFirmwareUpdate(false);
        getContext();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host gets a receiver, so under any other host no status broadcasts
        // reach the dialog.
        if (context instanceof MainActivity) {
            Logger.d(TAG, "onAttach");
            activity = (MainActivity) context;
            statusReceiver = new StatusReceiver();
            final IntentFilter filter = new IntentFilter("com.ut.eld.action.update.firmware.iosix.status");
            Logger.d(TAG, "onAttach.registerReceiver");
            LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the registration in onAttach, which sets both fields together.
        if (activity != null && statusReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        setCancelable(false);
        if (dialog.getWindow() == null) {
            return dialog;
        }
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without network the dialog closes on every resume. onCreateView has already set
        // isLaunched, so the overridden dismissal also stops the update and clears the Pref flags.
        if (!App.getInstance().isNetworkAvailable()) {
            dismissAllowingStateLoss();
            return;
        }

        // An update already under way goes straight to the in-progress view; otherwise Pref
        // records that the user still has to confirm.
        if (Pref.hasStartedUpdateFirmware()) {
            updatingProcessModeView();
        } else {
            Pref.setPendingConfirmForUpdateFirmware(true);
        }

        isLaunched = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        isLaunched = false;
    }


    @OnClick({R.id.btn_dismiss_update_firmware, R.id.btn_ok_close})
    void setBtnDismiss() {
        dismissAllowingStateLoss();
    }

    @OnClick({R.id.btn_continue_update_firmware, R.id.btn_retry_update_firmware})
    void continueUpdateFirmware() {
        Logger.d(TAG, "continueUpdateFirmware");
        // The network check comes before anything is started; the Toast uses the activity as its
        // context.
        if (!App.getInstance().isNetworkAvailable()) {
            dismissAllowingStateLoss();
            Toast.makeText(activity, "Internet connection lost", Toast.LENGTH_SHORT).show();
            return;
        }
        // The update is started and the flags are saved only with a MainActivity host, but the
        // view switches to in-progress mode either way.
        if (activity != null) {

            activity.startUpdateFirmwareIoSix(true);
            Pref.setHasStartedUpdateFirmware(true);
            Pref.setPendingConfirmForUpdateFirmware(false);
        }

        updatingProcessModeView();
    }

    /**
     * Hides Continue, Dismiss and Retry so the user cannot start again or leave while the update
     * runs, and shows the power warning header.
     */
    private void updatingProcessModeView() {
        btnContinue.setVisibility(View.GONE);
        btnDismiss.setVisibility(View.GONE);
        btnRetry.setVisibility(View.GONE);

        updateHeaderStatus(header_warning, true);
    }


    @Override
    public void dismissAllowingStateLoss() {
        // The parent dismissal runs first; the teardown then happens at most once per launch,
        // because isLaunched is cleared at the end.
        super.dismissAllowingStateLoss();
        if (activity != null && isLaunched) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(statusReceiver);
            Logger.d(TAG, "dismissAllowingStateLoss > > unregisterReceiver");
            activity.startUpdateFirmwareIoSix(false);
            Pref.setHasStartedUpdateFirmware(false);
            Pref.setHasFirmwareUpdate(false);

        }
        isLaunched = false;
    }

    private void updateStatus(String status) {
        // Example: "Status: Initiating firmware update 120" sets the bar maximum to 120 and stores
        // 120 in Pref; a later "Status: Bytes Uploaded: 57" moves the bar to 57.
        if (status.startsWith(status_Initiating)) {
            if (!App.getInstance().isNetworkAvailable()) {
                this.dismissAllowingStateLoss();
                Toast.makeText(activity, "Internet connection was lost", Toast.LENGTH_SHORT).show();
                return;
            }

            updatingProcessModeView();

            updateMsgStatus(status_Initiating);
            materialProgressBar.setVisibility(View.VISIBLE);
            int max = statusParser(status);
            materialProgressBar.setMax(max);

        } else if (status.startsWith(status_BytesUploaded)) {
            updatingProcessModeView();
            // A hidden bar means this instance has not seen Initiating, so the maximum is restored
            // from the block count saved in Pref.
            if (materialProgressBar.getVisibility() != View.VISIBLE) {
                materialProgressBar.setVisibility(View.VISIBLE);
                materialProgressBar.setMax(Pref.getCountFirmwareBlocks());
            }
            updateMsgStatus("Status: Updating Firmware... ");
            updateProgress(statusParser(status));
        } else if (status.startsWith(status_UpdateCompleted)) {
            updateMsgStatus(msg_update_completed);
            btnOkClose.setVisibility(View.VISIBLE);
            materialProgressBar.setVisibility(View.GONE);
            updateHeaderStatus("", false);
            // The Handler posts to the current thread's looper. After 30 seconds the dialog
            // closes, unless OK has already closed it, which shows as isLaunched being false.
            new Handler().postDelayed(() -> {
                if (isLaunched) {
                    dismissAllowingStateLoss();
                }
            }, 30000);
        } else if (isExceptionOrErrorStatus(status)) {
            updateMsgStatus(status);
            updateHeaderStatus("", false);
            // Errors offer Retry, which reruns continueUpdateFirmware, and hide Dismiss.
            btnRetry.setVisibility(View.VISIBLE);
            btnDismiss.setVisibility(View.GONE);

        } else if (status.startsWith(status_AlreadyOnLatestRelease)) {
            // This delayed dismissal and the one for a disconnect do not check isLaunched;
            // dismissAllowingStateLoss itself skips its teardown once the flag is false.
            new Handler().postDelayed(this::dismissAllowingStateLoss, 1000);
        } else if (status.startsWith(status_DisconnectDetected)) {
            // A disconnect clears all three update flags before the message is shown, and the
            // dialog closes after 10 seconds.
            Pref.setHasFirmwareUpdate(false);
            Pref.setPendingConfirmForUpdateFirmware(false);
            Pref.setHasStartedUpdateFirmware(false);
            updateHeaderStatus("", false);
            updateMsgStatus(status);
            new Handler().postDelayed(this::dismissAllowingStateLoss, 10000);
        } else {
            // Any other string is shown as it arrives.
            updateMsgStatus(status);

        }
    }

    private boolean isExceptionOrErrorStatus(String status) {
        return status.startsWith(status_Exception) || status.startsWith(status_ErrorDownloading) ||
                status.startsWith(status_ErrorProcessingDownloaded);
    }

    private void updateHeaderStatus(String status, boolean isVisible) {
        Logger.d(TAG, "updateHeaderStatus");
        // activity is null when the host is not MainActivity, and the header then stays as it is.
        if (activity == null) {
            return;
        }

        headerStatus.setText(status);
        headerStatus.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    private void updateProgress(int value) {
        materialProgressBar.setProgress(value);
    }

    private void updateMsgStatus(String msg) {
        Logger.d(TAG, "updateMsgStatus " + msg);
        this.msgStatus.setText(msg);
    }


    // Parses the number that follows the status prefix
    private int statusParser(String status) {
        if (status.startsWith(status_Initiating)) {
            // Offsets 35 and 24 are the lengths of the two prefixes, so only the trailing number
            // is parsed; text that is not a plain integer makes parseInt throw
            // NumberFormatException.
            int max = Integer.parseInt(status.substring(35));
            Pref.setCountFirmwareBlocks(max);
            return max;
        } else if (status.startsWith(status_BytesUploaded)) {
            return Integer.parseInt(status.substring(24));
        }
        // Any other status yields 0.
        return 0;
    }

    /**
     * An inner class, so each receiver calls updateStatus on the dialog that registered it.
     */
    class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.ut.eld.action.update.firmware.iosix.status".equals(intent.getAction())) {
                // The status text comes from this extra, and its prefix decides the view state in
                // updateStatus.
                final String status = intent.getStringExtra("arg_update_firmware_status_iosix");
                Logger.d(TAG, status);
                updateStatus(status);
            }
        }
    }


}
