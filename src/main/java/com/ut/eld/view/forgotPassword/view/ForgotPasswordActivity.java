/*
 * A full-screen screen where a user enters a user name or email to request a password reset.
 * Tapping send or the keyboard's done action passes the field text to ForgotPasswordPresenter. The
 * presenter calls back into the view methods here to toggle progress and show a field error or
 * toasts. On success the screen shows a toast with the input and closes. The presenter is created
 * in onCreateActivity and releases its view in onDestroy.
 */
package com.ut.eld.view.forgotPassword.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.forgotPassword.ForgotPasswordContract;
import com.ut.eld.view.forgotPassword.presenter.ForgotPasswordPresenter;

public class ForgotPasswordActivity extends AbsActivity implements ForgotPasswordContract.View {
    @BindView(com.master.eld.R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.edt_user_name_pass)
    EditText edtUserNameOrPass;

    @NonNull
    private ForgotPasswordContract.Presenter presenter;

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_forgot_password;
    }

    public static void launch(@NonNull AppCompatActivity a){
        Intent intent = new Intent(a, ForgotPasswordActivity.class);
        a.startActivity(intent);
    }

    @Override
    public void beforeAddingLayout() {
        super.beforeAddingLayout();
        //set full screen mode
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        setSupportActionBar(toolbar);
        // The activity is passed as both the view and the Context the presenter uses for its
        // network and reset helpers.
        presenter = new ForgotPasswordPresenter(this, this);
        edtUserNameOrPass.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the done action, so the editor's default handling does not
            // also run; other actions fall through.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                sendClick();
                return true;
            }
            return false;
        });

    }

    @OnClick(com.master.eld.R.id.imgBack)
    void backClick() {
        finish();
    }

    @OnClick(R.id.send)
    void sendClick() {
        presenter.resetPassword(edtUserNameOrPass.getText().toString());
    }

    @Override
    public void setProgressDialogVisible(boolean b) {
        // Callbacks can arrive once finishing has begun, for example right after
        // onPasswordResetSuccess; the dialog is left alone then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // progressDialog is inherited from AbsActivity; when it is null, the progress request is
        // ignored.
        if (progressDialog != null) {
            if (b) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void showInputFieldEmptyError() {
        edtUserNameOrPass.setError(getString(R.string.empty_field));
    }

    @Override
    public void showNetworkError() {
        Toast.makeText(this, getString(R.string.connection_lost), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void showError(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPasswordResetSuccess(@NonNull String userNameOrEmail) {
        // The reset_sent string takes the entered text as its format argument. Finishing then
        // closes this screen.
        Toast.makeText(this, getString(R.string.reset_sent, userNameOrEmail), Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's view reference first, so late network results are ignored once
        // teardown starts.
        presenter.onDestroy();
        super.onDestroy();
    }


}
