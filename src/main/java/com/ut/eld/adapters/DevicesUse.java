package com.ut.eld.adapters;

/**
 * The ELD adapter type in use; None while no adapter is selected or connected.
 */
public enum DevicesUse {
    None, RenteDex, WirelessLink, IOSiX, Indiana
}
