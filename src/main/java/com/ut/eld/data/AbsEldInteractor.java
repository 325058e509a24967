package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.model.Status;
import com.ut.eld.enums.ResponseStatus;
import com.ut.eld.services.EldServiceController;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.threading.AppExecutors;
import com.ut.eld.threading.PostExecutionThread;
import com.ut.eld.threading.UIThread;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;

import io.realm.Realm;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

/**
 * Base for network interactors. A subclass binds its callback and tags, then calls execute(),
 * which runs this Runnable on the network executor. Results reach the caller only through
 * postExecution.
 */
public abstract class AbsEldInteractor implements Runnable {

    /**
     * Used to log interactor name
     */
    @NonNull protected String TAG;
    /**
     * Used to log current action
     */
    @NonNull protected String ACTION_TAG;

    private static final String ERROR_SUFIX = "_ERROR";
    @StringRes protected int RESPONSE_ERROR = R.string.response_error;
    @StringRes protected static final int CONNECT_ERROR = R.string.connect_error;
    @StringRes protected static int GENERAL_ERROR = R.string.general_error;
    @StringRes protected int SERVER_ERROR = R.string.internal_server_error;
    /**
     * Unlike the fields around it, this is an HTTP status code, not a string resource id.
     */
    public static int SERVER_NOT_AVAILABLE = 404;
    @StringRes public static final int TIMEOUT_ERROR = R.string.timeout_error;

    @NonNull protected PostExecutionThread postExecution = new UIThread();
    @Nullable private EldResponseCallback callback;

    protected AbsEldInteractor() {
        // These are the defaults until bindTags is called. A subclass that never calls it logs
        // under this class's name with an empty action.
        TAG = AbsEldInteractor.class.getSimpleName();
        ACTION_TAG = "";
    }

    /**
     * Binds response callback for current Eld interactor
     */
    protected void bindCallback(@Nullable EldResponseCallback callback) {
        this.callback = callback;
    }

    protected void bindTags(@NonNull String TAG, @NonNull String ACTION_TAG) {
        this.ACTION_TAG = ACTION_TAG;
        this.TAG = TAG;
    }

    protected void execute() {
        // run() executes off the calling thread, so it must not touch views directly; callbacks
        // are delivered via postExecution.
        AppExecutors.INSTANCE.getNetworkIO().execute(this);
    }

    /**
     * Checks if response status code and json body {@link Status} are valid.
     *
     * @param statusCode code of response status
     * @param status     status model which is a part of {@link EldResponse}
     * @return true if response is valid
     */
    protected boolean isResponseValid(int statusCode, @Nullable Status status) {
        // Only HTTP 200 with a non-null status that reports OK counts as success. Every other path
        // notifies the callback and calls onError, except a logout status, which produces neither.
        if (statusCode == HttpURLConnection.HTTP_OK) {
            if (status != null) {
                if (status.isOk()) {
                    log("RESPONSE SUCCESS, status code " + statusCode + ", status " + status.getStatus());
                    return true;
                } else {
                    if (!EldServiceController.isLogout(status)) {
                        // Runs before the error is reported, so the vehicle confirmation screen
                        // may open while the callback still receives the same error.
                        handleNoVehicleAssigned(status);

                        notifyError(status.getMessage());
                        onError(status.getMessage());
                        logE("wrong status code, no logout " + status);
                    }else {
                        logE("SENDING LOGOUT Intent MSG");
                    }
                }
            } else {
                notifyError(RESPONSE_ERROR);
                onError(RESPONSE_ERROR);
                logE("response status is null");
            }
        } else {
            logE("wrong response code " + statusCode);
            // Only HTTP 500 maps to the server error message; every other non-200 code, 404
            // included, maps to the general one.
            notifyError(statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR ? SERVER_ERROR : GENERAL_ERROR);
            onError(statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR ? SERVER_ERROR : GENERAL_ERROR);
        }
        return false;
    }

    private void handleNoVehicleAssigned(@NonNull Status status) {
        // Requires the network to be up, a DataAccessDenied status and this exact, case-sensitive
        // message.
        if (App.getInstance().isNetworkAvailable() && ResponseStatus.DataAccessDenied.name().equals(status.getCode()) &&
                TextUtils.equals(status.getMessage(), "No vehicle assigned")) {
            // The screen opens only when the last status is not driving and the screen is not
            // already shown.
            if (Pref.getLastStatus().isNotDriving() && !App.getInstance().isConfirmVehicleActivityVisible) {
                Logger.logToFileNew(TAG, "Force user to confirm vehicle");
                ConfirmVehicleActivityKt.Companion.launch(App.getInstance());
            }
        }
    }

    /**
     * @param e must be exception or one of it subclass
     * @return error message based on exception type
     */
    @StringRes
    public static int getExceptionMsg(@NonNull  Exception e) {
        // Timeouts are checked before network failures. Anything else, including HTTP-level
        // exceptions, maps to the general message.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            return TIMEOUT_ERROR;
        } else if(isNetworkException(e)) {
            return CONNECT_ERROR;
        }
        return GENERAL_ERROR;
    }

    /**
     * @param e must be exception or it subclass
     * @return true if exception is caused by unavailable network otherwise false
     */
    protected static boolean isNetworkException(@NonNull Exception e) {
        return e instanceof ConnectException
                || e instanceof UnknownHostException ;
    }

    /**
     * Notifies caller about error
     * @param message resource id of custom message which will be sent
     */
    private void notifyError(@StringRes final int message) {
        // Posted because this runs on the network thread. The callback field is read when the post
        // runs, so a later bindCallback changes who receives it.
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(message);
            }
        });
    }

    /**
     * Notifies caller about error
     * @param message custom message which will be sent
     */
    private void notifyError(@NonNull String message) {
        postExecution.post(() -> {
            if (callback != null) {
                callback.onError(message);
            }
        });
    }

    /**
     * Logs message with the current interactor and action tags
     * @param message message to log
     */
    protected void log(@NonNull String message) {
        log(TAG, ACTION_TAG, message);
    }

    /**
     * Hooks for subclasses, called by isResponseValid right after notifyError; by default they do
     * nothing.
     */
    protected void onError(@StringRes int message){

    }

    protected void onError(@NonNull String message){

    }
    /**
     * Logs error with the current interactor and action tags
     * @param message message to log
     */
    protected void logE(@NonNull String message) {
        logE(TAG, ACTION_TAG + ERROR_SUFIX, message);
    }

    private void log(@NonNull String TAG, @NonNull String ACTION_TAG, @NonNull String message) {
    }

    /**
     * Logs error
     * @param TAG string tag of current interactor
     * @param ACTION_TAG string tag of current action
     * @param message string with error message
     */
    private void logE(@NonNull String TAG, @NonNull String ACTION_TAG, @NonNull String message) {
    }

    /**
     * This method returns open {@link Realm} instance.
     * Created for keeping DB logic in one place
     *
     * @return open instance of {@link Realm}
     */
    @NonNull
    protected Realm openRealm() {
        // Every returned instance must be closed with closeRealm on the thread that opened it.
        return Realm.getDefaultInstance();
    }

    /**
     * This method will close {@link Realm} if it is not null
     * and not closed otherwise will do nothing.
     *
     * Created for keeping DB logic in one place
     *
     * @param realm instance of {@link Realm} which will be closed
     */
    protected void closeRealm(@Nullable Realm realm) {
        // Passing null or an instance that is already closed does nothing, so calling this twice
        // is harmless.
        if (realm == null) {
            return;
        }
        if (!realm.isClosed()) {
            realm.close();
        }
    }
}
