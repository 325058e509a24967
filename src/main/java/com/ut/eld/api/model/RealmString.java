/*
 * Wraps a single String as a Realm object, so a plain string can be stored where Realm needs a
 * model type. Reads and writes go through realmGet$value and realmSet$value, so a Realm proxy can
 * back the value with a stored row.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_RealmStringRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("NullableProblems")
@RealmClass
public class RealmString implements RealmModel, com_ut_eld_api_model_RealmStringRealmProxyInterface {

    @Nullable private String value;

    public RealmString() {
        // On a Realm proxy the object context is injected here, so later accessor calls reach the
        // stored row.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Nullable
    public String getValue() {
        // Passes the raw value through Validator.getValidString before returning it.
        return Validator.getValidString(realmGet$value());
    }

    public void setValue(@Nullable String value) {
        realmSet$value(value);
    }

    @Override
    public String realmGet$value() {
        return this.value;
    }

    @Override
    public void realmSet$value(String value) {
        this.value = value;
    }

}
