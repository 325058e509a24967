/*
 * Holds one co-driver record that is read from an XML "item" element and stored through Realm,
 * with its identifiers and name kept as nullable fields. Getters pass each field through
 * Validator.getValidString, while setters store values unchanged. Equality and hashing use
 * driverId, firstName and lastName only, so two records that differ just in displayId count as
 * equal.
 */
package com.ut.eld.view.tab.profile.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
@RealmClass
public class CoDriver implements RealmModel {

    /**
     * Filled from the DriverID element, while driverId below comes from the ID element; both are
     * optional in the XML.
     */
    @Element(name = "DriverID", required = false)
    private String displayId;

    @Element(name = "ID", required = false)
    @Nullable
    private String driverId;

    @Element(name = "FirstName", required = false)
    @Nullable
    private String firstName;

    @Element(name = "LastName", required = false)
    @Nullable
    private String lastName;

    public CoDriver() {
    }

    /**
     * Reads driverId, which comes from the ID element, not displayId.
     */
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

    public void setDriverId(@Nullable String driverId) {
        this.driverId = driverId;
    }

    public void setFirstName(@Nullable String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(@Nullable String lastName) {
        this.lastName = lastName;
    }

    @NonNull
    public String getDisplayId() {
        return Validator.getValidString(displayId);
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    /**
     * Leaves out displayId, as equals and hashCode do.
     */
    @Override
    public String toString() {
        return "CoDriver{" +
                "driverId='" + driverId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        CoDriver coDriver = (CoDriver) o;

        // Each field check treats two nulls as equal and a null against a non-null as unequal.
        if (driverId != null ? !driverId.equals(coDriver.driverId) : coDriver.driverId != null)
            return false;
        if (firstName != null ? !firstName.equals(coDriver.firstName) : coDriver.firstName != null)
            return false;
        return lastName != null ? lastName.equals(coDriver.lastName) : coDriver.lastName == null;

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with a null hashing to 0, so equal objects
        // give equal hashes; for example, all three null gives 0.
        int result = driverId != null ? driverId.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        return result;
    }
}
