/*
 * Carries the status element of a server reply, a code string and a message, and can also be
 * stored in Realm. getStatus maps the code to a ResponseStatus by exact name. isOk compares the
 * code text with the name of ResponseStatus.Ok. isLogOut reports whether the code is
 * SessionForciblyClosed, NotAuthorized or SessionInvalid, but only while Pref says the database is
 * available.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.enums.ResponseStatus;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_StatusRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("NullableProblems")
@RealmClass
public class Status implements RealmModel, com_ut_eld_api_model_StatusRealmProxyInterface {

    @Nullable private String code;
    @Nullable private String message;

    public Status() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @NonNull
    public String getMessage() {
        return Validator.getValidString(realmGet$message());
    }

    @NonNull
    public String getCode() {
        return Validator.getValidString(realmGet$code());
    }

    /**
     * The code must match a ResponseStatus constant name exactly; any other code throws
     * IllegalArgumentException. The callers below treat such a code as an unknown status.
     */
    @NonNull
    public ResponseStatus getStatus() {
        return ResponseStatus.valueOf(getCode());
    }

    public boolean isOk() {
        // Compares names instead of calling getStatus, so an unknown code gives false with no
        // IllegalArgumentException from valueOf.
        return ResponseStatus.Ok.name().equals(getCode());
    }

    /**
     * The status is parsed before the database check; an unknown code never counts as a logout.
     */
    public boolean isLogOut() {
        ResponseStatus status;
        try {
            status = getStatus();
        } catch (IllegalArgumentException e) {
            return false;
        }
        // When Pref reports the database as unavailable, even a matching code returns false.
        if (!Pref.isDatabaseAvailable()) {
            return false;
        }

        // Any other recognised status, Ok included, returns false.
        return status == ResponseStatus.SessionForciblyClosed ||
                status == ResponseStatus.NotAuthorized ||
                status == ResponseStatus.SessionInvalid;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the raw fields, so a missing code or message shows as null.
        return "Status{" +
                "message='" + realmGet$message() + '\'' +
                ", code='" + realmGet$code() + '\'' +
                '}';
    }

    @Override
    public String realmGet$code() {
        return this.code;
    }

    @Override
    public String realmGet$message() {
        return this.message;
    }

    @Override
    public void realmSet$code(String value) {
        this.code = value;
    }

    @Override
    public void realmSet$message(String value) {
        this.message = value;
    }

}
