/*
 * Waits out the reconnect interval before scanning again: start releases the wake lock, reports
 * waiting, and arms an exact wake-up alarm whose broadcast is caught by a receiver registered on
 * the context. On delivery the receiver unregisters itself, takes the wake lock again and moves to
 * scanning, at most once per instance thanks to triggered. close cancels the alarm and unregisters
 * the receiver if it is still registered.
 */
package com.ut.eld.adapters.indiana.iot.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BleStateDelay extends BLECentralState {

    private static final String ACTION_WAKE_UP = "com.central.ble.ACTION_WAKE_UP";
    private AlarmManager alarmManager;
    private PendingIntent action;
    /**
     * Checked and set under the instance lock so a repeated broadcast posts only one scanning
     * state.
     */
    private boolean triggered;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(receiver);
            synchronized (BleStateDelay.this) {
                if (!triggered) {
                    triggered = true;
                    acquireWakeLock();
                    postNewState(new BleStateScanning(stepsHandler));
                }
            }
        }
    };

    BleStateDelay(BleStepsHandler stepsHandler) {
        super(stepsHandler);
    }

    @Override
    public void start() {
        super.start();
        releaseWakeLock();
        postWaiting();
        alarmManager = (AlarmManager) getContext().getSystemService(
                Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this action before creating a
        // new one.
        action = PendingIntent.getBroadcast(getContext(), 0, new Intent(
                ACTION_WAKE_UP), PendingIntent.FLAG_CANCEL_CURRENT);
        getContext().registerReceiver(receiver, new IntentFilter(ACTION_WAKE_UP));
        // Example: with the default rate of 60000, the alarm fires one minute from now and wakes
        // the device if asleep.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + getReconnectRate(), action);
    }

    @Override
    public void close() {
        super.close();
        if (action != null && alarmManager != null) {
            alarmManager.cancel(action);
        }
        // action is set only by start, so a delay that never started skips the unregister.
        if (action != null) {
            try {
                getContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // Already unregistered on delivery.
            }
        }
    }
}
