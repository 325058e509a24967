package com.ut.eld.adapters.iosix;

import com.iosix.eldblelib.EldEngineStates;

/**
 * Callbacks through which IoSixWrapper reports connection changes, firmware status, converted
 * vehicle data and log lines; doResearch is requested five seconds after a disconnect or a failed
 * connect.
 */
public interface IoSixProviderListener{

    void doResearch();

    void log_d(String TAG, String message);

    void onFirmware(String firmware);

    void onUpFWProgress(String s);

    void onUpdateFirmwareAvailable();

    void onBTDisabled();

    void onSpeed(double kmToMiles);

    void onEngineState(EldEngineStates engineState);

    void onVin(String mVIN);

    void onOdometer(double odometer);

    void onEngineHrs(double engineHours);

    void onConnecting();

    void onConnected();

    void onDisconnected();
}
