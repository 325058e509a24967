/*
 * Describes a party a message can be sent to, parsed from an XML item with name, id, timezone and
 * utc_offset, and also stored as a Realm object. The constructor stamps each new instance with the
 * driver id Pref holds at that moment, tying stored recipients to that driver. Reads route through
 * realmGet$, so a Realm proxy returns stored values. The three String getters pass those values
 * through Validator.getValidString.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_RecipientRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@SuppressWarnings({"unused", "NullableProblems"})
@RealmClass
@Root(name = "item")
public class Recipient implements Serializable, RealmModel, com_ut_eld_api_model_RecipientRealmProxyInterface {

    // It has no @Element, so XML never fills it; it comes only from the constructor or
    // realmSet$driverId.
    private String driverId;
    @Element(name = "name", required = false)
    @Nullable
    private String name;
    // No primary key is declared, so Realm does not merge two recipients that share this id.
    @Element(name = "id", required = false)
    @Nullable
    private String id;
    @Element(name = "timezone", required = false)
    @Nullable
    private String timezone;
    // A public long with no getter of its own; a reply without utc_offset leaves it at 0, and
    // toString reads it through realmGet$utcOffset.
    @Element(name = "utc_offset", required = false)
    public long utcOffset;

    public Recipient() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Runs after the proxy check, so on a managed instance the driver id is written through
        // the proxy.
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

    @NonNull
    public String getTimezone() {
        return Validator.getValidString(realmGet$timezone());
    }

    @Override
    public String toString() {
        // Prints raw fields, so a missing name, id or timezone appears as null here.
        return "Recipient{" +
                "driverId='" + realmGet$driverId() + '\'' +
                ", name='" + realmGet$name() + '\'' +
                ", id='" + realmGet$id() + '\'' +
                ", timezone='" + realmGet$timezone() + '\'' +
                ", utcOffset=" + realmGet$utcOffset() +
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
    public String realmGet$timezone() {
        return this.timezone;
    }

    @Override
    public long realmGet$utcOffset() {
        return this.utcOffset;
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

    @Override
    public void realmSet$timezone(String value) {
        this.timezone = value;
    }

    @Override
    public void realmSet$utcOffset(long value) {
        this.utcOffset = value;
    }
}
