/*
 * Holds one shipping document value from an XML item element, stored through Realm, with equality
 * and hashing based on that value.
 */
package com.ut.eld.view.tab.profile.data.model;

import android.support.annotation.NonNull;

import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
@RealmClass
public class ShippingDocument implements RealmModel {

    @Element(name = "Value", required = false)
    @NonNull
    private String value;

    public ShippingDocument() {
        // Starts as an empty string, so equals and hashCode, which call methods on value directly,
        // work on a freshly built instance.
        value = "";
    }

    @NonNull
    public String getValue() {
        return Validator.getValidString(value);
    }

    public void setValue(@NonNull String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        ShippingDocument that = (ShippingDocument) o;

        // Compares the stored field rather than getValue, so two documents with the same stored
        // text are equal.
        return value.equals(that.value);

    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
