/*
 * Holds a driver's signature record parsed from XML, a time and a signature string, and can be
 * persisted through Realm. Both getters return through Validator.getValidString for @NonNull
 * results, and only the signature can be replaced afterwards.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;

@RealmClass
public class DriverSignResponse implements RealmModel {

    @Element(required = false, name = "time")
    @Nullable
    private String time;
    /**
     * data = true tells Simple XML this element is written as a CDATA section.
     */
    @Element(required = false, name = "sign", data = true)
    @Nullable
    private String sign;

    public DriverSignResponse() {
    }

    @NonNull
    public String getTime() {
        return Validator.getValidString(time);
    }

    @NonNull
    public String getSign() {
        return Validator.getValidString(sign);
    }

    public void setSign(@Nullable String value) {
        sign = value;
    }
}
