/*
 * Stores one server base URL as a Realm model object. getBaseUrl reads the raw field through
 * realmGet$baseUrl and passes it through Validator.getValidString, so callers get a value declared
 * non-null. The realmGet$/realmSet$ pair implements the generated proxy interface that Realm uses
 * to read and write the field.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_ManualBaseUrlRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * The server base URL the user entered. baseUrl is the primary key, so each URL is stored at most
 * once.
 */
@RealmClass
public class ManualBaseUrl implements RealmModel, com_ut_eld_api_model_ManualBaseUrlRealmProxyInterface {

    @PrimaryKey
    @Nullable private String baseUrl;

    public ManualBaseUrl() {
        // A managed instance is a Realm proxy subclass and needs its object context injected when
        // it is constructed; a plain unmanaged instance skips this step.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @NonNull
    public String getBaseUrl() {
        return Validator.getValidString(realmGet$baseUrl());
    }

    @Override
    public String realmGet$baseUrl() {
        return this.baseUrl;
    }

    @Override
    public void realmSet$baseUrl(String value) {
        this.baseUrl = value;
    }

}
