package com.ut.eld.view.tab.dvir.data;

/**
 * Constant names are the stored status strings; forName matches them ignoring letter case.
 */
public enum DvirStatus {

    None,
    WorkOnIt,
    Fixed,
    NotFixed;

    /**
     * The constant whose name matches ignoring letter case, such as "Fixed"; an empty, missing or
     * unmatched name gives None.
     */
    public static DvirStatus forName(String name) {
        for (DvirStatus dvirStatus : values()) {
            if (dvirStatus.name().equalsIgnoreCase(name)) {
                return dvirStatus;
            }
        }
        return None;
    }
}
