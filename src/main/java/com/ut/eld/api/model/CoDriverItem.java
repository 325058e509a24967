/*
 * Co-driver entry, parsed from an XML "item" element and stored in Realm, that is stamped at
 * construction with the current driver id from preferences. Its getters run the optional name and
 * id fields through Validator. toCoDriver copies the raw fields into the profile-layer CoDriver
 * model.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.tab.profile.data.model.CoDriver;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@RealmClass
@Root(name = "item")
public class CoDriverItem implements RealmModel, Serializable {

    private String hostDriverId;

    @Nullable
    @Element(name = "driverid", required = false)
    public String driverId;

    @Nullable
    @Element(name = "firstname", required = false)
    private String firstName;

    @Nullable
    @Element(name = "lastname", required = false)
    private String lastName;

    /**
     * Unlike the other elements, id has no required=false, so Simple XML rejects an item that
     * lacks it.
     */
    @Nullable
    @Element(name = "id")
    private String id;

    public CoDriverItem() {
        hostDriverId = Pref.getDriverId();
    }

    @NonNull
    public String getDriverID() {
        return Validator.getValidString(driverId);
    }

    @NonNull
    public String getFirstName() {
        return Validator.getValidString(firstName);
    }

    @NonNull
    public String getLastName() {
        return Validator.getValidString(lastName);
    }

    @NonNull
    public String getDisplayName() {
        // The two validated parts are joined by a single space.
        return getFirstName() + " " + getLastName();
    }

    @Nullable
    public String getId() {
        return id;
    }

    @NonNull
    public CoDriver toCoDriver() {
        CoDriver coDriver = new CoDriver();
        // The XML driverid becomes the display id, while the element's id becomes the CoDriver's
        // driver id. The raw, unvalidated values are copied, so nulls pass through.
        coDriver.setDisplayId(driverId);
        coDriver.setDriverId(id);
        coDriver.setFirstName(firstName);
        coDriver.setLastName(lastName);
        return coDriver;
    }

    @Override
    public String toString() {
        return "CoDriverItem{" +
                "hostDriverId='" + hostDriverId + '\'' +
                ", driverID='" + driverId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                '}';
    }
}
