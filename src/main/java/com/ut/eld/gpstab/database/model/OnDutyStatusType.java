/*
 * Lists three duty values, with Undefined declared first so its ordinal is zero.
 */
package com.ut.eld.gpstab.database.model;

public enum OnDutyStatusType {
    Undefined,
    OnDuty,
    OffDuty;
}
