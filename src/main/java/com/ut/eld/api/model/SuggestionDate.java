/*
 * Realm-stored and XML-mapped record of one suggestion date, keyed by the date string itself, so a
 * given date is held once. The driver id is kept alongside it but is not part of the key.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Root;

import static com.ut.eld.shared.Validator.getValidString;

@Root(name = "item")
@RealmClass
public class SuggestionDate implements RealmModel {

    @PrimaryKey
    @Nullable
    private String suggestionDate;

    private String driverId;

    @NonNull
    public String getSuggestionDate() {
        // Passes the stored value through getValidString before returning it, to meet the @NonNull
        // contract even though the field is nullable.
        return getValidString(suggestionDate);
    }

    public void setSuggestionDate(@Nullable String suggestionDate) {
        this.suggestionDate = suggestionDate;
    }

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

}
