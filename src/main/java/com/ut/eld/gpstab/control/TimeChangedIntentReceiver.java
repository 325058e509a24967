/*
 * Logs a warning when the system clock is set, or when the time zone changes to one with a
 * different current UTC offset. The last seen zone ID is kept in TrackerSettings and is compared
 * on each time-zone broadcast.
 */
package com.ut.eld.gpstab.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.common.TrackerSettings;

import java.util.TimeZone;

public class TimeChangedIntentReceiver extends BroadcastReceiver {

    /**
     * This reports a change and stores the new zone ID only when the offsets differ or no zone was
     * stored. Storing only on change means the saved ID can lag behind the actual zone when the
     * offsets are equal.
     */
    private boolean isTimeZoneChanged(final Context context) {
        final String lastTimeZone = TrackerSettings.getRecentTimeZone(context);
        final String currentTimeZone = TimeZone.getDefault().getID();
        final long now = System.currentTimeMillis();

        // Offsets are compared at the current instant, not the IDs. For example, Europe/Paris and
        // Europe/Berlin have the same offset now, so that counts as no change. A null stored zone
        // always counts as a change.
        final boolean isTimeZoneChanged = !(lastTimeZone != null && TimeZone.getTimeZone(lastTimeZone).getOffset(now)
            == TimeZone.getTimeZone(currentTimeZone).getOffset(now));
        if (isTimeZoneChanged) {
            TrackerSettings.setRecentTimeZone(context, currentTimeZone);
        }
        return isTimeZoneChanged;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isTimeChanged = Intent.ACTION_TIME_CHANGED.equals(intent.getAction());
        // Because of the short-circuit, isTimeZoneChanged and its write to TrackerSettings run
        // only for TIMEZONE_CHANGED intents, never for TIME_CHANGED.
        if (!isTimeChanged)
            isTimeChanged = Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
                    && isTimeZoneChanged(context);
        if (isTimeChanged) {
            Logs.w("[TIME_CHANGED_RECEIVER]");
            Logs.w("[TIME_CHANGED_RECEIVER] System time is changed! Kick up service...");
            Logs.w("[TIME_CHANGED_RECEIVER]");
        }
    }
}
