package com.ut.eld.adapters.indiana.iot;

/**
 * Vehicle bus the Indiana adapter reads: OBD2 or J1939.
 */
public enum ELDProtocol {
    OBD2, J1939
}
