package com.ut.eld.view.tab

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog

import com.ut.eld.App
import com.ut.eld.BuildConfig
import com.ut.eld.R
import com.ut.eld.gpstab.net.API
import com.ut.eld.gpstab.net.GpsTabWebAPI
import com.ut.eld.shared.DialogsUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Pref
import com.ut.eld.threading.BackgroundThread
import com.ut.eld.view.AbsActivity

import java.util.concurrent.TimeUnit

/**
 * Asks the server for the current app version (GET `<base>/api/version`, plain text such as
 * "1.6.0") and compares it with BuildConfig.VERSION_NAME. The answer is kept in Pref: a newer
 * version on the server means this build must be updated before the app is used on, and every
 * screen then shows the force-update dialog (checkNeedsForceUpdate). The server is asked at most
 * once per CHECK_INTERVAL_MILLIS; in between, the stored answer is reported.
 */
class UpdateAvailableChecker {

    /**
     * Reports on the UI thread whether an update is needed. A failed request or an unreadable
     * answer keeps the stored state.
     */
    fun checkIsNewVersion(response: (Boolean) -> Unit) {
        val lastCheck = Pref.getLastVersionCheckMillis()
        if (lastCheck > 0 && System.currentTimeMillis() - lastCheck < CHECK_INTERVAL_MILLIS) {
            response(Pref.isForceUpdateApp())
            return
        }
        BackgroundThread<Boolean>(BackgroundThread.Thread<Boolean> {
            val serverVersion = fetchServerVersion()
            if (serverVersion != null) {
                Pref.saveLastVersionCheckMillis()
                Pref.saveForceUpdateApp(isNewer(serverVersion, BuildConfig.VERSION_NAME))
            }
            Pref.isForceUpdateApp()
        }, BackgroundThread.PostExecutor<Boolean> { result -> response(result == true) })
    }

    private fun fetchServerVersion(): String? {
        val app = App.getInstance() ?: return null
        val versionResponse = GpsTabWebAPI.version(app)
        if (versionResponse.status != API.ResponseStatus.OK) {
            Logger.d(TAG, "fetchServerVersion :: failed ${versionResponse.status}")
            return null
        }
        val text = versionResponse.text?.trim()
        return if (text != null && VERSION_PATTERN.matches(text)) text else null
    }

    companion object {

        private const val TAG = "UpdateAvailableChecker"

        private val CHECK_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(1)

        private val VERSION_PATTERN = Regex("\\d+(\\.\\d+)*")

        /**
         * Shows the update dialog when the last check found a newer version, and returns it so
         * the screen can dismiss it; null when no update is needed. The dialog cannot be
         * cancelled; its button opens the store page of this app.
         */
        fun checkNeedsForceUpdate(activity: AbsActivity): AlertDialog? {
            if (!Pref.isForceUpdateApp() || activity.isFinishing) {
                return null
            }
            return DialogsUtil.showConfirmationDialog(activity, R.string.update_available_title,
                    R.string.update_available_msg) { _, _ ->
                val appPackageName = activity.packageName
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
        }

        /**
         * Compares dotted versions number by number, a missing part counting as 0: "1.6" is newer
         * than "1.5.9", "1.5.9" is not newer than "1.5.9.0".
         */
        private fun isNewer(version: String, current: String): Boolean {
            val a = version.split('.').map { it.toIntOrNull() ?: 0 }
            val b = current.split('.').map { it.toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(a.size, b.size)) {
                val x = a.getOrElse(i) { 0 }
                val y = b.getOrElse(i) { 0 }
                if (x != y) return x > y
            }
            return false
        }
    }
}
