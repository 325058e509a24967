/*
 * Inspection screen: its buttons forward to an InspectionModulePresenter, which calls back to open
 * the report screen, the send-logs screen or the output-file comment dialog. Sending the file runs
 * through the comment dialog, then the progress dialog, then getLocation, then onLocation, then
 * presenter.sendFMCAReport, and the presenter hides the progress when a callback fires. If the ELD
 * device is disconnected, a dialog offers to wait. A 30-second countdown then watches the device
 * state, and on reconnection it shows a success icon and reopens the comment dialog two seconds
 * later. onDestroy tears down the dialogs, the timer and the shared Handler.
 */
package com.ut.eld.view.inspectionModule.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ut.eld.R;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.services.DevicesService;
import com.ut.eld.shared.Const;
import com.ut.eld.shared.DialogsUtil;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.inspectionModule.InspectionModuleContract;
import com.ut.eld.view.inspectionModule.presenter.InspectionModulePresenter;
import com.ut.eld.view.sendLogs.view.SendLogsActivity;

import java.util.concurrent.TimeUnit;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class InspectionModuleActivity extends AbsActivity implements InspectionModuleContract.View {

    @Nullable
    private InspectionModuleContract.Presenter presenter;

    @BindView(com.master.eld.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_send_output_file)
    Button btnSendOutputFile;
    @BindView(R.id.tv_send_file_hint)
    View sendFile;
    @BindView(R.id.btn_send_log)
    View sendLogs;


    // Output File deps

    @Nullable MaterialProgressBar progressBar;
    /**
     * The progress bar above and this icon belong to the wait-for-reconnect dialog. Both are set
     * when that dialog is built and later nulled by invalidateReconnectProgressBar or
     * dismissReconnectDialog, so every user null-checks them.
     */
    private AppCompatImageView ivReconnectSuccess;

    private @Nullable MaterialDialog fmcaDialog;
    private @Nullable MaterialDialog deviceDisconnectedDialog;
    private @Nullable MaterialDialog waitingForReconnectDialog;
    /**
     * Text from the comment dialog, kept here because it is sent only later, when onLocation
     * delivers a location.
     */
    private @NonNull String comment = "";
    private @Nullable CountDownTimer reconnectTimer = null;
    /**
     * Created with the no-argument constructor, so posted tasks run on the thread that built the
     * activity; onDestroy removes all of them.
     */
    private final Handler handler = new Handler();

    public static void launch(@NonNull AppCompatActivity activity) {
        Intent intent = new Intent(activity, InspectionModuleActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onLocation(@NonNull ELDLocation location) {
        super.onLocation(location);

        if (presenter != null) {
            presenter.sendFMCAReport(comment, location);
        }
    }

    @Override
    public void beforeAddingLayout() {
        super.beforeAddingLayout();

        // requestWindowFeature must run before the content view is set, which is why this sits in
        // beforeAddingLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        // The inherited progress dialog shows while a report is being sent; here the user can
        // cancel it.
        if (progressDialog != null) {
            progressDialog.setCancelable(true);
        }

        setSupportActionBar(toolbar);
        presenter = new InspectionModulePresenter(this, this);
        if(TextUtils.equals("masterEld", "trackonEld")){
            btnSendOutputFile.setVisibility(View.GONE);
            sendFile.setVisibility(View.GONE);
        }
        // In AOBRD mode the output-file button and its hint are hidden, so the FMCSA send flow
        // can't start from this screen.
        if(Pref.isAOBRD()){
            btnSendOutputFile.setVisibility(View.GONE);
            sendFile.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Open dialogs are dismissed so they don't outlive the activity window.
        if (waitingForReconnectDialog != null) {
            waitingForReconnectDialog.dismiss();
        }
        if (deviceDisconnectedDialog != null) {
            deviceDisconnectedDialog.dismiss();
        }

        dismissReconnectDialog();
        // Stopping the countdown keeps onTick and onFinish from touching the views after
        // destruction.
        cancelReconnectTimer();
        // A null token removes every pending task, including the delayed reconnect hand-off and
        // the output-file error dialog.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.btn_begin_inspection)
    void beginInspectionClick() {
        if (presenter != null) {
            presenter.beginInspection();
        }
    }

    @OnClick(R.id.btn_send_output_file)
    void sendOutputFileClick() {
        if (presenter != null) {
            presenter.sendOutputFile();
        }
    }

    @OnClick(R.id.btn_send_log)
    void sendLogsClick() {
        if (presenter != null) {
            presenter.sendLogs();
        }
    }

    @OnClick(com.master.eld.R.id.imgBack)
    void backClick(){
        finish();
    }

    @Override
    public void showBeginInspection() {
        ReportActivity.launch(this);
    }

    @Override
    public void showToast(@StringRes int textResId) {
        Toast.makeText(this, getString(textResId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(@NonNull String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showSendLogs() {
        // Request code 9 is passed on, and this activity's onActivityResult only delegates to
        // super.
        SendLogsActivity.launchActivityForResult(this, 9);
    }

    @Override
    public void showFmcaDialog() {
        // Returns early so a second comment dialog is not stacked when the reconnect hand-off and
        // a button press both open one.
        if (fmcaDialog != null && fmcaDialog.isShowing()) {
            return;
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_fmca, null);
        final EditText edtComment = view.findViewById(R.id.edt_comments);

        // Reset so text from an earlier dialog is not reused. Only the Send button copies new text
        // in.
        comment = "";
        fmcaDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .cancelable(true)
                .title("Output File Comment")
                .negativeText("Cancel")
                .positiveText("Send")
                .onNegative((dialog, which) -> InspectionModuleActivity.this.hideKeyboard())
                .onPositive((dialog, which) -> {
                    InspectionModuleActivity.this.hideKeyboard();
                    InspectionModuleActivity.this.comment = edtComment.getText().toString();
                    InspectionModuleActivity.this.showSendFMCAProgress();

                    // The location is requested only after the progress is shown; the report
                    // itself leaves from onLocation.
                    getLocation(false);
                })
                .show();
    }

    @Override
    public void showSendFMCAProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void showDeviceDisconnectedDialog() {
        // Any older disconnected dialog is dismissed and replaced, so at most one of them tracked
        // here is on screen.
        if (deviceDisconnectedDialog != null) {
            deviceDisconnectedDialog.dismiss();
            deviceDisconnectedDialog = null;
        }

        deviceDisconnectedDialog = new MaterialDialog.Builder(this)
                .title("ELD adapter disconnected")
                .content("You have to be connected to ELD device in order to send report")
                .negativeText("Cancel")
                .positiveText("Wait")
                .onPositive((dialog, which) -> InspectionModuleActivity.this.showWaitForReconnectDialog())
                .show();
    }

    @Override
    public void hideSendFMCAProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showOutputFile() {
        // This local dialog is separate from the inherited progressDialog field, and only the
        // delayed task below dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.create();
        progressDialog.show();

        // getRandomInteger(6,1) yields 1 to 5, so the spinner closes and the error dialog appears
        // after 1 to 5 seconds unless onDestroy removes the task first.
        handler.postDelayed(() -> {
            progressDialog.dismiss();
            DialogsUtil.showSomethingWentWrongDialog(InspectionModuleActivity.this);
        }, getRandomInteger(6,1)*1000);

    }

    public static int getRandomInteger(int maximum, int minimum){
        // Math.random() lies in [0,1), so with maximum 6 and minimum 1 the product lies in [0,5),
        // truncates to 0 through 4, and the result is 1 through 5; maximum itself is never
        // returned.
        return ((int) (Math.random()*(maximum - minimum))) + minimum;
    }

    @Override
    public void onDeviceStateChanged(@NonNull DeviceState newState) {
        super.onDeviceStateChanged(newState);

        // Applies only while a wait dialog exists: it stops the countdown, retitles the dialog,
        // hides the bar and hands off to setReconnectSuccess.
        if (newState == DeviceState.Connected) {
            cancelReconnectTimer();

            if (waitingForReconnectDialog != null) {
                waitingForReconnectDialog.setTitle("Reconnected!");
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                setReconnectSuccess();
            }
        }
    }

    final void setReconnectSuccess() {
        // Acts only while the wait dialog's icon is alive. Two seconds after the icon shows, the
        // wait dialog closes and the comment dialog opens, so the send flow resumes.
        if (ivReconnectSuccess != null) {
            ivReconnectSuccess.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                InspectionModuleActivity.this.dismissReconnectDialog();
                InspectionModuleActivity.this.showFmcaDialog();
            }, 2000);
        }
    }

    private void showWaitForReconnectDialog() {
        // A wait dialog already showing is closed before a new one is built.
        if (waitingForReconnectDialog != null && waitingForReconnectDialog.isShowing()) {
            waitingForReconnectDialog.dismiss();
        }

        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_waiging_for_reconnect, null);
        progressBar = view.findViewById(R.id.progress_bar);
        // A maximum of 30 matches the 30-second countdown, so each tick can set the bar to the
        // whole seconds remaining.
        progressBar.setMax(30);
        ivReconnectSuccess = view.findViewById(R.id.success_view);

        // Ticks every Const.SECOND_MILLIS for 30 seconds. Each tick polls the shared device state,
        // in addition to the onDeviceStateChanged path.
        reconnectTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(30), Const.SECOND_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                final CountDownTimer timer = this;

                runOnUiThread(() -> {
                    if (DevicesService.currentDeviceState == DeviceState.Connected) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        setReconnectSuccess();
                        // Cancelling stops further ticks and keeps onFinish from dismissing the
                        // dialog before the delayed reconnect hand-off runs.
                        timer.cancel();
                    } else {
                        // Example: 12,400 ms left converts to 12 seconds, so the bar shrinks from
                        // 30 toward 0.
                        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        if (progressBar != null) {
                            progressBar.setProgress((int) seconds);
                        }
                    }
                });
            }

            @Override
            public void onFinish() {
                // Timeout: with no connection within 30 seconds, the dialog closes and the bar
                // reference is dropped.
                dismissReconnectDialog();
                invalidateReconnectProgressBar();
            }
        }.start();

        // Not cancelable, so the dialog leaves only through reconnection, timeout or onDestroy.
        waitingForReconnectDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .title("Waiting for reconnect...")
                .cancelable(false)
                .show();
    }

    private void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }

    final void invalidateReconnectProgressBar() {
        if (progressBar != null) {
            progressBar = null;
        }
    }

    final void dismissReconnectDialog() {
        // Clearing the icon makes any later setReconnectSuccess a no-op until a new wait dialog is
        // built.
        if (waitingForReconnectDialog != null) {
            waitingForReconnectDialog.dismiss();
            ivReconnectSuccess = null;
        }
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_inspection_module;
    }
}
