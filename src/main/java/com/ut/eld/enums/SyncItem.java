package com.ut.eld.enums;

/**
 * Simple list of items which can be sent to server
 */
public enum SyncItem {

    Statuses,
    IntermediateLocation,
    EngineStatus,
    DrivingEvents;

}
