/*
 * Holds a name and an id parsed from the XML name and id elements, and stores them as a Realm
 * object. The constructor tags each instance with Pref.getDriverId; apart from that, only
 * realmSet$driverId sets the driver id. Reads go through realmGet$, so a managed proxy returns
 * stored values. The two public getters pass those values through Validator.getValidString, and
 * name and id change only through parsing or the realmSet$ methods.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_SelfRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.simpleframework.xml.Element;

@SuppressWarnings({"unused", "NullableProblems"})
@RealmClass
public class Self implements Serializable, RealmModel, com_ut_eld_api_model_SelfRealmProxyInterface {

    private String driverId;
    @Element(name = "name", required = false)
    @Nullable
    private String name;
    // It is not a primary key, so each save of a Self adds a separate row rather than replacing an
    // earlier one.
    @Element(name = "id", required = false)
    @Nullable
    private String id;

    public Self() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Called after the proxy check, so on a managed instance the driver id goes through the
        // proxy.
        realmSet$driverId(Pref.getDriverId());
    }

    @NonNull
    public String getName() {
        return Validator.getValidString(realmGet$name());
    }

    @NonNull
    public String getId() {
        return Validator.getValidString(realmGet$id());
    }

    @Override
    public String toString() {
        // Prints the raw fields, so a missing name or id shows as null here rather than as the
        // getter's value.
        return "Self{" +
                "driverId='" + realmGet$driverId() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", id='" + realmGet$id() + '\'' +
                '}';
    }

    @Override
    public String realmGet$driverId() {
        return this.driverId;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public String realmGet$name() {
        return this.name;
    }

    @Override
    public void realmSet$driverId(String value) {
        this.driverId = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$name(String value) {
        this.name = value;
    }
}
