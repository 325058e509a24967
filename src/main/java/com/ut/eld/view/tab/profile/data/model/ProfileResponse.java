/*
 * Wraps a profile reply parsed from XML: a status element the parser requires, and an optional
 * Form element mapped to a Profile that stays null when absent.
 */
package com.ut.eld.view.tab.profile.data.model;

import android.support.annotation.Nullable;

import com.ut.eld.api.model.Status;

import org.simpleframework.xml.Element;

public class ProfileResponse {

    @Element(name = "status")
    @Nullable
    public Status status;

    @Element(name = "Form", required = false)
    @Nullable
    public Profile profile;

    @Override
    public String toString() {
        return "ProfileResponse{" +
                "status=" + status +
                ", profile=" + profile +
                '}';
    }
}
