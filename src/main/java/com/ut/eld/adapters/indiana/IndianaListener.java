/*
 * Events passed upward: connection changes with an adapter name, plus speed, odometer, VIN, engine
 * state and engine hours.
 */
package com.ut.eld.adapters.indiana;

/**
 * Indiana device comunication events listener
 */

public interface IndianaListener {

  void onDisconnected(String adapterName);

  void onConnecting(String adapterName);

  void onConnected(String adapterName);

  void onSpeedChanged(float speed);

  void onOdometerChanged(int odometerKM);

  void onVinNumber(String vin);

  void onEngineState(boolean isRunning);

  void onEngineHours(float engineHours);
}
