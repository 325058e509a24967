/*
 * Static helpers that check strings, lists and emails, clamp negative numbers to zero, and turn
 * exceptions and server responses into results. getExceptionMsg and getError work as a pair: the
 * first reduces an exception to Const.ERR_CONNECTION, Const.ERR_TIMEOUT or its own message, and
 * the second turns those codes into string resources and passes any other text through.
 * isResponseStatusValid also has side effects: it saves the status in Pref and may send a logout
 * broadcast.
 */
package com.ut.eld.shared;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.model.Status;
import com.ut.eld.enums.ResponseStatus;
import com.ut.eld.services.EldServiceController;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validator {

    public static final String EMPTY_STRING = "";

    private Pattern pattern;
    private Matcher matcher;

    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public static boolean isStringValid(@Nullable String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isListValid(@Nullable List<?> list) {
        return list != null && !list.isEmpty();
    }

    /**
     * The emptiness check runs first, so null or empty input never reaches the matcher, which
     * would throw on null.
     */
    public static boolean isEmailValid(String email) {
        return isStringValid(email) && emailPatternMatches(email);
    }

    /**
     * Compiles the pattern again on every call.
     */
    public static boolean emailPatternMatches(String email) {
        return Pattern.compile(EMAIL_PATTERN).matcher(email).matches();
    }

    public static boolean stringsEqual(@Nullable String str1, @Nullable String str2) {
        return TextUtils.equals(str1, str2);
    }

    /**
     * -5 becomes 0 and 7 stays 7; the long and float versions below clamp the same way.
     */
    public static int positiveInt(int num) {
        return num < 0 ? 0 : num;
    }

    public static long positiveLong(long num) {
        return num < 0 ? 0 : num;
    }

    public static float positiveFloat(float num) {
        return num < 0 ? 0 : num;
    }

    /**
     * Connection and unknown-host errors map to ERR_CONNECTION and both timeout types map to
     * ERR_TIMEOUT. Any other exception gives its localized message, or "" when that message is
     * empty; null gives "".
     */
    public static String getExceptionMsg(@Nullable Exception e) {
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return Const.ERR_CONNECTION;
        } else if (e instanceof TimeoutException || e instanceof SocketTimeoutException) {
            return Const.ERR_TIMEOUT;
        } else if (e != null) {
            return getValidString(e.getLocalizedMessage());
        }
        return EMPTY_STRING;
    }

    @NonNull
    public static String getError(@NonNull Context context, @Nullable String error) {
        if (stringsEqual(error, Const.ERR_CONNECTION)) {
            return context.getString(R.string.connect_error);
        } else if (stringsEqual(error, Const.ERR_TIMEOUT)) {
            return context.getString(R.string.timeout_error);
        } else if (stringsEqual(error, Const.ERR_UNKNOWN)) {
            return context.getString(R.string.general_error);
        } else {
            return getValidString(error);
        }
    }

    /**
     * Returns false for null input, or when reading the status throws IllegalArgumentException; in
     * that case nothing is saved and no broadcast is sent. Otherwise a logout response sends the
     * broadcast and yields false, unless the status is DatabaseUnavailable.
     */
    public static boolean isResponseStatusValid(@Nullable Status response) {
        boolean result = false;
        if (response == null) {
            return result;
        }

        ResponseStatus status;
        try {
            status = response.getStatus();
        } catch (IllegalArgumentException e) {
            return false;
        }

        // saving currently received response status
        Pref.saveDatabaseStatus(status);

        if (response.isLogOut()) {
            EldServiceController.sendLogoutBroadcast(App.getInstance());
        }

        if ((!response.isLogOut() && response.isOk())
                // an unavailable database also counts as valid
                || status == ResponseStatus.DatabaseUnavailable) {
            result = true;
        }
        return result;
    }

    public static String getValidString(@Nullable String str) {
        return !isStringValid(str) ? EMPTY_STRING : str;
    }
}
