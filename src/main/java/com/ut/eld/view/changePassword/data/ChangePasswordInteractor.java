/*
 * Sends a change-password request to the server and reports the outcome through a callback. When
 * the server accepts, it also stores the new password in the local Realm database. changePassword
 * saves the passwords and callback into fields and calls execute(). run() then does the request,
 * and each result is posted to the callback through postExecution.
 */
package com.ut.eld.view.changePassword.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.ChangePasswordBody;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.data.db.DBManager;

import io.realm.Realm;

import retrofit2.Response;

public class ChangePasswordInteractor extends AbsEldInteractor implements ChangePasswordUseCase {

    private static final String TAG = "ChangePasswordInteractor";

    @NonNull
    private String currentPass = "";
    @NonNull
    private String newPass = "";

    @Nullable
    private Callback callback;

    @Override
    public void changePassword(final @NonNull String currentPass,
                               final @NonNull String newPass,
                               final @Nullable Callback callback) {
        bindCallback(callback);
        bindTags(TAG, "CHANGE_PASSWORD");

        // These fields are read later by changePasswordInternal, so a second call made before the
        // first finishes replaces the values the first one uses.
        this.currentPass = currentPass;
        this.newPass = newPass;
        this.callback = callback;

        execute();
    }

    @Override
    public void run() {
        changePasswordInternal();
    }

    private void changePasswordInternal() {
        try {
            final ChangePasswordBody body = new ChangePasswordBody(currentPass, newPass);

            // Retrofit's execute() blocks on the current thread; any network or parsing failure is
            // thrown and handled by the catch below.
            final Response<EldResponse> response = RetrofitManager.getApi()
                    .changePassword(body.getRequestBody(), body.getCheckSum()).execute();
            final EldResponse eldResponse = response.body();
            if (eldResponse != null) {
                final Status status = eldResponse.status;
                // The local password is written only after the inherited check accepts the HTTP
                // code and status, so the database is never changed for a rejected request.
                if (isResponseValid(response.code(), status)) {
                    log("changePasswordInternal - success");
                    // try-with-resources closes this Realm instance even if the update throws.
                    try (Realm realm = Realm.getDefaultInstance()) {
                        DBManager.updatePassword(realm, newPass);
                    }
                    notifySuccess();
                }
            } else {
                // Retrofit gives a null body for unsuccessful HTTP responses, so those responses
                // end up here too.
                notifyError(RESPONSE_ERROR);
                logE("response status is null");
            }
        } catch (Exception exception) {
            logE("changePasswordInternal :: exception " + exception.toString());
            // getExceptionMsg turns the exception into a string resource id, the form notifyError
            // takes.
            notifyError(getExceptionMsg(exception));
        }
    }

    private void notifySuccess() {
        // The callback field is read when the posted task runs, not when it is queued.
        postExecution.post(() -> {
            if (callback != null) {
                callback.onChangePasswordSuccess();
            }
        });
    }

    private void notifyError(@StringRes int errorMsg) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(errorMsg);
            }
        });
    }
}
