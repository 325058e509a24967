/*
 * Immutable key/value pair of nullable strings: the getters are annotated non-null and pass each
 * field through Validator.getValidString, while toString prints the raw stored values, null
 * included.
 */
package com.ut.eld.view.inspectionModule;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

public class Info<K, V> {
    private final String key;
    private final String value;

    public Info(@Nullable String key, @Nullable String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return Validator.getValidString(key);
    }

    @NonNull
    public String getValue() {
        return Validator.getValidString(value);
    }

    @Override
    public String toString() {
        return "Info{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
