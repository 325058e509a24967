/*
 * Requests a password reset for an identity and, on success, updates the stored password in the
 * local database. resetPassword saves the identity and callback, then queues itself on the
 * AppExecutors network thread. run builds a checksummed body, sends it and posts the outcome to
 * the UI thread through its own UIThread. Except for a refusal carrying the server's message,
 * every failure reports the same "Response error" text.
 */
package com.ut.eld.data;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.ResetPasswordBody;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.threading.PostExecutionThread;
import com.ut.eld.threading.UIThread;

import io.realm.Realm;

import retrofit2.Response;

public class ResetPasswordInteractor implements ResetPasswordUseCase, Runnable {

    private static final String TAG = ResetPasswordInteractor.class.getSimpleName();
    /**
     * Owned here rather than inherited, and used for every callback so listeners run on the UI
     * thread.
     */
    @NonNull
    private final PostExecutionThread postExecution = new UIThread();
    @NonNull
    private Context context;
    /**
     * Set only by resetPassword, so run must not execute before that call; a second call before
     * run overwrites the first call's identity and callback.
     */
    @NonNull
    private String identity;
    @Nullable
    private ResetPasswordCallback callback;

    public ResetPasswordInteractor(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void resetPassword(@NonNull String identity, @Nullable ResetPasswordCallback callback) {
        this.callback = callback;
        this.identity = identity;
        AppExecutors.INSTANCE.getNetworkIO().execute(this);
    }

    @Override
    public void run() {
        resetPasswordInternal();
    }

    private void resetPasswordInternal() {
        try {
            ResetPasswordBody resetPasswordBody = new ResetPasswordBody(identity);
            Response<EldResponse> response = RetrofitManager.getApi()
                    .resetPassword(resetPasswordBody.getRequestBody(), resetPasswordBody.getCheckSum()).execute();
            EldResponse eldResponse = response.body();
            // Both a body and HTTP 200 are required; any other code counts as a failure even when
            // a body was parsed.
            if (eldResponse != null && response.code() == 200) {
                Status responseStatus = eldResponse.status;
                if (responseStatus != null) {
                    if (responseStatus.isOk()) {
                        // try-with-resources closes the Realm even if updatePassword throws, in
                        // which case the catch below reports an error instead of success.
                        try (Realm realm = Realm.getDefaultInstance()) {
                            DBManager.updatePassword(realm, identity);
                        }
                        notifySuccess();
                    } else {
                        Logger.e(TAG, "resetPasswordInternal :: wrong status code " + responseStatus.toString());
                        notifyError(responseStatus.getMessage());
                    }
                } else {
                    Logger.e(TAG, "resetPasswordInternal :: response status was null");
                    notifyError("Response error");
                }
            } else {
                notifyError("Response error");
                Logger.e(TAG, "resetPasswordInternal :: response error");
            }
        } catch (Exception e) {
            Logger.e(TAG, "resetPasswordInternal :: " + e.toString());
            notifyError("Response error");
        }
    }

    private void notifySuccess() {
        postExecution.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPasswordResetSuccess();
                }
            }
        });
    }

    private void notifyError(@NonNull String errorMessage) {
        postExecution.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPasswordResetError(errorMessage);
                }
            }
        });
    }

}
