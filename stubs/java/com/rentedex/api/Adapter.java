// Stand-in for the RenteDex adapter SDK class com.rentedex.api.Adapter (not in the first commit): the connected adapter's firmware and security flags.
package com.rentedex.api;

/**
 * Set by RenteDex from the adapter's GetVersion, AppVersion and authentication replies. A flag the
 * adapter has not reported stays false.
 */
public class Adapter {
    public static boolean isFirmware3_8;
    public static boolean isFirmware3_9;
    public static boolean isFirmware3_10;
    public static boolean isFirmware3_11;
    public static boolean isFirmware3_12;
    public static boolean isFirmware3_13;
    public static boolean isFirmware3_14;
    public static boolean isFirmware3_15;
    public static boolean isFirmware4;

    public static boolean isConnectedReceived;
    public static boolean isApiCompatible;
    public static boolean isAuthenticated;
    public static boolean requiresSecureAdapter;
    public static boolean usesLegacySecurity;
    public static boolean lacksUserSecurity;

    public static boolean isExtendedFormat;
    public static boolean SupportsCanAvailable;
    public static boolean SupportsClearFlag;

    public static boolean isELDCapable;
    public static boolean isELDSupported;
    public static boolean canUpload;
    public static boolean isUploadBlocked;
}
