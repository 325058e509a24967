/*
 * Listener for device data and sync progress: state changes, log-record batches, unidentified-log
 * sync with remaining count, EStats-keyed error, warning, failure and good messages, progress
 * percent, and vehicle readings such as VIN, velocity, odometer, engine hours, engine on or off
 * and location.
 */
package com.ut.eld.adapters.indiana.iot;

import java.util.ArrayList;

public interface Stats {
  void notifyNewState(StateAdapter s);
  void notifyFoundState(boolean found);
  void newBatchFound(IoTLogRecords ioTLogRecords);
  void onUnIdentifiedSyncStarted();
  void onUnIdentifiedLogCompleted(ArrayList<IoTLogRecords> unidentifiedLog, int recordsRemaining, boolean Acknowledge);
  void onError(EStats error);
  void onWarning(EStats warning);
  void onFailure(EStats exception);
  void onProgress(int percent);
  void onGood(EStats message);
  void onVIN(String vin);
  void onVelocity(double velocity);
  void onOdometer(double odometer);
  void onOdometerRaw(double odometerBase, double odometerIncrement, boolean hasIncrement);
  void onEngineHours(double engineHours);
  void onEngine(boolean engine);
  void onVIN(byte what, byte [] vin);
  void onLocation(double latitude, double longitude);
}
