/*
 * Event kinds an EldRecord carries; device codes that match none become NA.
 */
package com.ut.eld.records;

public enum RecordType {
    NA,
    StartEngine,
    StartDriving,
    Driving,
    StopDriving,
    StopEngine
}
