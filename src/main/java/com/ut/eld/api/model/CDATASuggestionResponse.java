/*
 * Simple XML response holding an original and a suggested text, both read from CDATA elements,
 * plus a status. The getters pass the possibly null strings through Validator.getValidString
 * before returning them.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Validator;

import org.simpleframework.xml.Element;

public class CDATASuggestionResponse {
    @Nullable
    @Element(data = true, name = "original")
    private String original;
    @Nullable
    @Element(data = true, name = "suggested")
    private String suggested;
    @Nullable
    @Element(name = "status")
    public Status status;

    @NonNull
    public String getOriginal() {
        return Validator.getValidString(original);
    }

    @NonNull
    public String getSuggested() {
        return Validator.getValidString(suggested);
    }
}
