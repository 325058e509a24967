package com.ut.eld.view.tab.dvir.data;

/**
 * Constant names are the stored status strings; VehicleInspectionReport.getDvirStatus matches them
 * ignoring letter case.
 */
public enum DvirStatus {

    None,
    WorkOnIt,
    Fixed,
    NotFixed
}
