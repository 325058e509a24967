/*
 * Parsed XML reply carrying a status and an optional utctime value, held as a boxed Long.
 */
package com.ut.eld.api.model;

import android.support.annotation.Nullable;

import org.simpleframework.xml.Element;

public class TimeResponse {
    @Nullable
    @Element(name = "status")
    public Status status;

    @Element(name = "utctime", required = false)
    public Long time;
}
