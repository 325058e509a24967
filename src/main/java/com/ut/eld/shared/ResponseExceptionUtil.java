/*
 * Maps a failed request's exception to a user-facing string resource. Timeouts, refused
 * connections and everything else each get their own message.
 */
package com.ut.eld.shared;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.ut.eld.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

public final class ResponseExceptionUtil {

    @StringRes
    private static final int CONNECT_ERROR = R.string.connect_error,
            TIMEOUT_ERROR = R.string.timeout_error,
            GENERAL_ERROR = R.string.general_error;

    @StringRes
    public static int getExceptionMsg(@NonNull Exception e) {
        // Both the concurrent and the socket timeout types count as timeouts.
        // SocketTimeoutException is not a ConnectException, so the two checks do not overlap and
        // their order does not change the result.
        if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            return TIMEOUT_ERROR;
        } else if (e instanceof ConnectException) {
            return CONNECT_ERROR;
        } else {
            return GENERAL_ERROR;
        }
    }
}
