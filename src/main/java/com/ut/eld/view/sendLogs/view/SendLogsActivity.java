/*
 * Screen where the user enters an email address to receive the logs. A send tap asks the presenter
 * to validate the address, then starts a full SyncService sync; when the base activity reports the
 * general sync finished and this screen started it, the presenter is asked to send with the reason
 * "Email". The presenter calls back into the display methods here, which show snackbars or the
 * progress dialog, and a successful send closes the screen.
 */
package com.ut.eld.view.sendLogs.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.services.SyncService;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.sendLogs.SendLogsContract;
import com.ut.eld.view.sendLogs.presenter.SendLogsPresenter;

public class SendLogsActivity extends AbsActivity implements SendLogsContract.View {

    public static final int SEND_LOGS_CODE = 9;

    @BindView(R.id.edt_email) EditText emailEditText;
    @BindView(R.id.root) View root;

    @Nullable private SendLogsContract.Presenter presenter;

    /**
     * Set only by sendClick and cleared when the sync finishes, so a general sync this screen did
     * not start never triggers a send.
     */
    private boolean isSendingLogs;

    public static void launchActivityForResult(@NonNull AppCompatActivity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SendLogsActivity.class), requestCode);
    }

    @Override
    protected void onCreateActivity() {
        this.presenter = new SendLogsPresenter(this);
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_send_logs;
    }

    @OnClick(com.master.eld.R.id.toolbar)
    void backClick() {
        finish();
    }

    @OnClick(R.id.send)
    void sendClick() {
        // On failure mailValid has already shown the matching snackbar, so nothing else is done
        // here.
        if (presenter != null && presenter.mailValid(getEmail())) {
            isSendingLogs = true;
            // The sync is started before sending, so the logs are sent only after the sync
            // finishes.
            SyncService.startSync(this, SyncService.EldSyncItem.All);
        }
    }

    @Override
    protected void onGeneralSyncFinished() {
        super.onGeneralSyncFinished();

        if (isSendingLogs) {
            Toast.makeText(this, "General sync finished", Toast.LENGTH_SHORT).show();
            // Cleared before sending, so a later sync completion does not send a second time.
            isSendingLogs = false;
            if (presenter != null) {
                // send repeats the validation, so a connection lost during the sync still stops
                // it.
                presenter.send("Email");
            }
        }
    }

    @Override
    public void beforeAddingLayout() {
        // The title feature must be requested before the layout is added, which is why this runs
        // in this hook and not in onCreateActivity.
        super.beforeAddingLayout();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public String getEmail() {
        return emailEditText.getText().toString();
    }

    @Override
    public void showEmptyEmailError() {
        Snackbar.make(root, getResources().getString(R.string.empty_email), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showInvalidEmailError() {
        Snackbar.make(root, getResources().getString(R.string.invalid_email_address), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLostConnection() {
        // The retry action runs sendClick again, so validation and the full sync are repeated.
        Snackbar.make(root, getResources().getString(R.string.connection_lost), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.retry), view -> sendClick()).show();
    }

    @Override
    public void renderError(@NonNull String error) {
        Snackbar.make(root, error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void renderSuccess() {
        // A successful send closes the screen.
        finish();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }
}
