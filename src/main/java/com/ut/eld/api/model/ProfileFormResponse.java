/*
 * Parsed reply that carries a profile form: an optional status, a suggestion comment, the Profile
 * form and a Suggestion, each read from its own XML element. Every element is optional, so each
 * getter can return null and callers must check before use.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import com.ut.eld.api.model.form.Suggestion;
import com.ut.eld.view.tab.profile.data.model.Profile;

import org.simpleframework.xml.Element;

public class ProfileFormResponse {
    @Element(name = "status", required = false)
    @Nullable
    private Status status;
    @Element(name = "SuggestionComment", required = false)
    @Nullable
    private String suggestionComment;
    @Element(name = "Form", required = false)
    @Nullable
    private Profile form;
    @Element(name = "Suggestion", required = false)
    @Nullable
    private Suggestion suggestion;

    @Nullable
    public Status getStatus() {
        return status;
    }

    @Nullable
    public String getSuggestionComment() {
        return suggestionComment;
    }

    @Nullable
    public Profile getForm() {
        return form;
    }

    @Nullable
    public Suggestion getSuggestion() {
        return suggestion;
    }
}
