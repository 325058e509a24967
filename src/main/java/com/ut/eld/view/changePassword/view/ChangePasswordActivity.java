/*
 * Change-password screen: shows current and new password fields, passes button clicks to a
 * presenter and draws whatever the presenter asks for. The presenter is built with this activity
 * when the instance is created, before layout and view binding, so it must not call back into the
 * view until a click arrives. Errors appear as field messages, toasts or a snackbar with a retry
 * action, and success or cancel closes the screen.
 */
package com.ut.eld.view.changePassword.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.changePassword.ChangePasswordContract;
import com.ut.eld.view.changePassword.presenter.ChangePasswordPresenter;

public class ChangePasswordActivity extends AbsActivity implements ChangePasswordContract.View {

    @BindView(R.id.root)
    View root;
    @BindView(com.master.eld.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_current_password)
    AppCompatEditText passwordEditText;
    @BindView(R.id.et_new_password)
    AppCompatEditText newPasswordEditText;
    @BindView(R.id.til_current_password)
    TextInputLayout passwordTextInputLayout;
    @BindView(R.id.til_new_password)
    TextInputLayout newPasswordTextInputLayout;

    /**
     * This field is final and assigned here, so it is never null and the null checks below always
     * pass.
     */
    @Nullable
    private final ChangePasswordContract.Presenter presenter = new ChangePasswordPresenter(this);


    /**
     * Plain launch with no extras; the screen needs no input data.
     */
    public static void launch(@NonNull final AppCompatActivity activity) {
        final Intent intent = new Intent(activity, ChangePasswordActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    public void beforeAddingLayout() {
        super.beforeAddingLayout();
        // requestWindowFeature only takes effect before content is added, which is why it sits in
        // this pre-layout hook.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreateActivity() {
        setSupportActionBar(toolbar);
    }

    @OnClick(com.master.eld.R.id.imgBack)
    void backClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clears the presenter's view reference first, so server results that arrive later do not
        // touch this finished activity.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @OnClick(R.id.btn_change_password)
    void saveClick() {
        if (presenter != null) {
            presenter.save();
        }
    }

    @OnClick(com.master.eld.R.id.btnCancel)
    void cancelClick() {
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public String getCurrentPassword() {
        // Editable.toString() gives the current text; an empty field yields "", which the
        // presenter treats as missing.
        return passwordEditText.getText().toString();
    }

    @Override
    public String getNewPassword() {
        return newPasswordEditText.getText().toString();
    }

    @Override
    public void showProgress() {
        // progressDialog is inherited; the presenter shows it before the request and hides it in
        // each callback.
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showLostConnection() {
        Snackbar.make(root, getResources().getString(R.string.connection_lost), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.retry), view -> {
                    if (presenter != null) {
                        presenter.save();
                    }
                })
                .show();
    }

    @Override
    public void showWeekPassword() {
        // Fixed English text, unlike the other messages, which come from string resources.
        Toast.makeText(this, "The password is too week", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMismatchPassword() {
        String mistmathPassword = getResources().getString(R.string.mistmatch_password);
        newPasswordTextInputLayout.setError(mistmathPassword);
    }

    @Override
    public void renderError(@NonNull String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void renderError(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel just closes the screen; nothing typed is kept.
     */
    @Override
    public void showCancel() {
        finish();
    }

    @Override
    public void showEmptyNewPassword() {
        newPasswordTextInputLayout.setError(getResources().getString(R.string.empty_new_password));
    }

    @Override
    public void showEmptyCurrentPassword() {
        passwordTextInputLayout.setError(getResources().getString(R.string.empty_current_password));
    }

    @Override
    public void renderSuccess() {
        // The presenter calls hideProgress only after this, so the dialog is dismissed while the
        // activity is already finishing.
        Toast.makeText(this, "Password Changed", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void hideNewPasswordError() {
        // Setting empty text replaces the error previously shown on the field.
        newPasswordTextInputLayout.setError("");
    }

    @Override
    public void hidePasswordError() {
        passwordTextInputLayout.setError("");
    }

    @Override
    public void hideMismatchPasswordError() {
        // Mismatch errors share the new-password layout, so this also clears an empty-new-password
        // message there.
        newPasswordTextInputLayout.setError("");
    }
}
