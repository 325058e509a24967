/*
 * Chooses a connection implementation from an IoType, building it from the application and the
 * device name. SPP gives an SPPCentral and BLE gives a BLECentral. Any other value returns null,
 * so callers must check the result.
 */
package com.ut.eld.adapters.indiana.iot;

import android.app.Application;

import com.ut.eld.adapters.indiana.iot.ble.BLECentral;
import com.ut.eld.adapters.indiana.iot.spp.SPPCentral;

/**
 * Responsible for initializing the proper central.
 */

public final class CreateCentral {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private CreateCentral(){}

    /**
     * Package-private, so only code in the iot package can call it. A null type throws a
     * NullPointerException at the switch.
     */
    static ICentral getCentral(IoType type, Application application, String deviceName){
        switch (type){
            case SPP:
                return getSPPCentral(application, deviceName);
            case BLE:
                return getBLECentral(application, deviceName);
            default:
                return null;
        }
    }

    private static SPPCentral getSPPCentral(Application application, String deviceName){
        return new SPPCentral(application, deviceName);
    }

    private static BLECentral getBLECentral(Application application, String deviceName){
        return new BLECentral(application, deviceName);
    }
}
