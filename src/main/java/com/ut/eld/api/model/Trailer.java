/*
 * Realm-stored trailer that is read from an XML item element. Only its TrailerID is mapped from
 * XML, and that id alone decides equality and hashing.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import static com.ut.eld.shared.Validator.getValidString;

@Root(name = "item")
@RealmClass
public class Trailer implements RealmModel {
    @Element(name = "TrailerID", required = false)
    @Nullable
    private String id;
    /**
     * Not XML-mapped, so it must be set through setName.
     */
    private String name;

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @NonNull
    public String getId() {
        // The raw field may be null; getValidString gives callers a non-null value.
        return getValidString(id);
    }

    public void setId(@Nullable String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        Trailer trailer = (Trailer) o;

        // Trailers with the same id are equal whatever their names. Two trailers with null ids are
        // also equal.
        return id != null ? id.equals(trailer.id) : trailer.id == null;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which keeps hashCode in line with equals. A null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Trailer{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
