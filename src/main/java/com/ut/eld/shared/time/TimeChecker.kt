/*
 * Checks the device clock while a session is active. saveLastUtcTime stores the last GPS UTC time
 * together with a receipt mark, and getGpsAndSystemTimeDiff later projects that time forward and
 * compares it with the device clock. isTimeOkay launches a correction screen when automatic time
 * is off or the drift reaches the limit. Only the automatic-time case returns false. Until a GPS
 * time has been stored, the difference is -1, which counts as drift.
 */
package com.ut.eld.shared.time

import android.content.Context
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import com.ut.eld.App
import com.ut.eld.TimeIsIncorrectActivity
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.view.ConfigureTimeActivity
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class TimeChecker {

    companion object {

        const val ALLOWED_TIME_DIFF = 5L

        const val IS_ANTI_CHIT_DISABLED = false

        private const val TAG = "TimeChecker"

        /**
         * Stores the GPS millis and the retrieval mark as a pair; getGpsAndSystemTimeDiff needs
         * both and returns -1 if either is -1.
         */
        fun saveLastUtcTime(millis: Long) {
            Pref.setKeyUtcLocationTimestamp(millis)
            Pref.saveLocationRetrievedAt()

            Logger.d(TAG, "[TIME_CHECK] :: [OBTAINED] :: ${DateTime.now(DateTimeZone.UTC).withMillis(millis)}")
            Logger.d(TAG, "[TIME_CHECK] :: [DEVICE] :: ${DateTime.now(DateTimeZone.UTC)}")
        }

        fun isTimeOkay(): Boolean {
            // Without a session id, no check runs and the time is accepted.
            return if (!TextUtils.isEmpty(Pref.getSessionId())) {
                val context = App.getInstance()
                when {
                    !isTimeAutomatic(context) -> {
                        TimeIsIncorrectActivity.launch()
                        false
                    }
                    // Drift opens time configuration but still returns true, so the caller carries
                    // on.
                    isGpsTimeAndDeviceTimeDifference() -> {
                        ConfigureTimeActivity.launch(App.getInstance())
                        true
                    }
                    isGpsTimeAndDeviceTimeDifference() -> {
                        TimeIsIncorrectActivity.launch()
                        true
                    }
                    else -> true
                }
            } else {
                true
            }
        }

        fun isGpsTimeAndDeviceTimeDifference() = getGpsAndSystemTimeDiff().let {
            // -1 (no stored GPS time) counts as drift; ALLOWED_TIME_DIFF of 5 gives 300000 ms, so
            // a difference of exactly five minutes already fails.
            it == -1L || it >= TimeUnit.MINUTES.toMillis(ALLOWED_TIME_DIFF)
        }

        /**
         * Reads the global automatic-time setting, treating a missing value as 0, meaning off.
         */
        fun isTimeAutomatic(context: Context) = Settings.Global.getInt(
                context.contentResolver, Settings.Global.AUTO_TIME, 0) == 1

        // Absolute difference between device UTC time and the last GPS time advanced by the time elapsed since, or -1 if unknown
        private fun getGpsAndSystemTimeDiff(): Long {
            val storedUtcTime = Pref.getUtcLocationTimeStamp()
            val receivedAt = Pref.getLocationRetrievedAt()
            return if (receivedAt == -1L || storedUtcTime == -1L) -1L else {
                val deltaMillis = SystemClock.elapsedRealtime() - receivedAt
                // A negative elapsed delta is clamped to zero, so the stored GPS time is never
                // moved backwards.
                val offsetMillis = if (deltaMillis < 0L) 0L else deltaMillis
                val realTime = DateTime.now(DateTimeZone.UTC)
                val timeReceivedFromGps = DateTime(storedUtcTime + offsetMillis, DateTimeZone.UTC)
                // Example: GPS time 12:00:00 stored, 60 s elapsed since, device reads 12:03:30, so
                // the projection is 12:01:00 and the result is 150000 ms, under the limit.
                val diff = realTime.millis - timeReceivedFromGps.millis
                if (diff < 0L) -diff else diff
            }
        }

        fun logTime() {
            // Raw device clock, logged next to DateTimeUtil.utcNow under a corrected label so both
            // appear in the file log.
            val now = DateTime.now().withZone(DateTimeZone.UTC)
            val diff = getGpsAndSystemTimeDiff()
            Logger.logToFileNew(TAG, "[TIME_CHECK] :: [UTC_SYSTEM] :: $now")
            Logger.logToFileNew(TAG, "[TIME_CHECK] :: [UTC_CORRECTED] :: ${DateTimeUtil.utcNow()}")
            // Printed as hh:mm:ss, or -1 when no GPS time is stored.
            Logger.logToFileNew(TAG, "[TIME_CHECK] :: [DIFF] ${if (diff != -1L) DateTimeUtil.formatHhMmSs(diff) else -1}")
        }

    }

}
