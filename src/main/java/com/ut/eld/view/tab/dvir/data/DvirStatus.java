package com.ut.eld.view.tab.dvir.data;

/**
 * Constant names must match stored status strings exactly, since getDvirStatus uses valueOf.
 */
public enum DvirStatus {

    None,
    WorkOnIt,
    Fixed,
    NotFixed
}
