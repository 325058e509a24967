/*
 * Parsed reply holding a required status element and an optional items element that wraps a list
 * of StatusByUniqueId entries; the wrapper is null when items is absent.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class StatusByUniqueIdResponse {
    @Element(name = "status")
    @Nullable
    private Status status;
    @Element(name = "items", required = false)
    @Nullable
    private StatusByUniqueIdWrapper statusByUniqueIdWrapper;

    @Nullable
    public Status getStatus() {
        return status;
    }

    @Nullable
    public StatusByUniqueIdWrapper getStatusByUniqueIdWrapper() {
        return statusByUniqueIdWrapper;
    }
}
