/*
 * Turns Stats callbacks from the IoT object into IndianaListener events. setUp must run before
 * start, which calls enable for J1939 and enableOBD2 for any other protocol. stop disables and
 * drops the IoT object, so setUp is needed again before another start. Connection states are
 * forwarded with fixed adapter names, the VIN is reported once per connection, odometer and speed
 * are divided by a constant, and the remaining callbacks only log or do nothing.
 */
package com.ut.eld.adapters.indiana;

import android.app.Application;

import com.ut.eld.adapters.indiana.iot.ELDProtocol;
import com.ut.eld.adapters.indiana.iot.EStats;
import com.ut.eld.adapters.indiana.iot.IoT;
import com.ut.eld.adapters.indiana.iot.IoTLogRecords;
import com.ut.eld.adapters.indiana.iot.IoType;
import com.ut.eld.adapters.indiana.iot.StateAdapter;
import com.ut.eld.adapters.indiana.iot.Stats;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.Arrays;

public class IndianaProvider implements Stats {

  private static final String LOG_TAG = "IndianaProvider";

  /**
   * Divisor for odometer and speed. For example, 160934.0 becomes 100000 and a velocity of 100
   * becomes about 62.14.
   */
  private static final double KM_TO_MILES = 1.60934;

  private IoT application;
  /**
   * Cleared on Disconnected and Reconnecting so that the next connection reports its VIN again.
   */
  private boolean hasVIN;

  private IndianaListener indianaListener;

  public IndianaProvider(IndianaListener indianaListener) {
    this.indianaListener = indianaListener;
  }

  public void setUp(Application application, String modelName, IoType ioType) {
    this.application = new IoT(application, modelName, this, ioType, true);
  }

  public void start(ELDProtocol protocol) {
    if (application != null) {
      if (protocol == ELDProtocol.J1939) {
        application.enable();
      } else {
        application.enableOBD2();
      }
    }
  }

  public void stop() {
    if (application != null) {
      application.disable();
      // After this, start does nothing until setUp builds a new IoT object.
      application = null;
    }
  }

  @Override public void notifyFoundState(boolean found) {
    Logger.d(LOG_TAG, "notifyFoundState: " + found);
  }

  @Override public void notifyNewState(StateAdapter newState) {
    Logger.d(LOG_TAG, "notifyNewState: " + newState.toString());
    // Only these four states reach the listener, and any other value is only logged. Reconnecting
    // is reported as a disconnect under a different name.
    switch (newState) {
      case Connecting:
        indianaListener.onConnecting("IndianaAdapter");
        break;
      case Connected:
        indianaListener.onConnected("IndianaAdapter");
        break;
      case Disconnected:
        indianaListener.onDisconnected("IndianaAdapter");
        hasVIN = false;
        break;
      case Reconnecting:
        hasVIN = false;
        indianaListener.onDisconnected("LostConnection IndianaAdapter");
        break;
    }
  }

  @Override public void onVIN(String vin) {
    Logger.d("Indiana.VIN", vin);
  }

  @Override public void onVIN(byte check, byte[] vin) {
    Logger.d("Indiana.VIN", check + " | " + Arrays.toString(vin) + " | " + new String(vin));
    // Needs 16 or more bytes; shorter arrays are only logged. new String decodes with the platform
    // default charset.
    if (!hasVIN && vin.length > 15) {
      String vinStr = new String(vin);
      indianaListener.onVinNumber(vinStr);
      Logger.d("Indiana.VIN", vinStr);
      hasVIN = true;
    }
  }

  @Override public void onOdometer(double odometer) {
    // The int cast truncates toward zero, so 99.9 becomes 99.
    indianaListener.onOdometerChanged((int) (odometer / KM_TO_MILES));
  }

  @Override public void onOdometerRaw(double rawOdometer, double rawTime, boolean hires) {

  }

  @Override public void onVelocity(double velocity) {
    indianaListener.onSpeedChanged((float) (velocity / KM_TO_MILES));
  }

  @Override public void onLocation(double alt, double lon) {
  }

  @Override public void newBatchFound(IoTLogRecords log) {
  }

  @Override public void onGood(EStats stat) {
    Logger.d(LOG_TAG, "onGood: " + stat.toString());
  }

  @Override public void onWarning(EStats stat) {
    Logger.d(LOG_TAG, "onWarning: " + stat.toString());
  }

  @Override public void onError(EStats stat) {
    Logger.d(LOG_TAG, "onError: " + stat.toString());
  }

  @Override public void onFailure(EStats stat) {
    Logger.d(LOG_TAG, "onFailure: " + stat.toString());
  }

  @Override public void onEngine(boolean engineRunning) {
    indianaListener.onEngineState(engineRunning);
  }

  @Override public void onEngineHours(double engineHours) {
    // Only narrowed to float, with no unit conversion.
    indianaListener.onEngineHours((float) (engineHours));
  }

  @Override public void onProgress(int finished) {

  }

  @Override public void onUnIdentifiedSyncStarted() {

  }

  @Override public void onUnIdentifiedLogCompleted(ArrayList<IoTLogRecords> results, int finished,
      boolean timedout) {

  }
}
