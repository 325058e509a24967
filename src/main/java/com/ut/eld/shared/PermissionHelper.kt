package com.ut.eld.shared

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.ut.eld.logs.Logs

/**
 * Runtime permission checks for the screens that need a permission before an action.
 */
object PermissionHelper {

    /**
     * Request code of AbsLocationActivity's location permission request, so its
     * onRequestPermissionsResult handles the answer (a denial calls onLocationDisabled and shows
     * the rationale).
     */
    private const val RC_LOCATION_PERMISSION = 300

    /**
     * Runs the action at once when fine location is granted. Otherwise the permission is
     * requested and the action is not run; the user repeats it once the permission is granted.
     */
    @JvmStatic
    fun doWithLocationPermission(activity: Activity, action: () -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            action()
        } else {
            ActivityCompat.requestPermissions(activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), RC_LOCATION_PERMISSION)
        }
    }

    /**
     * Asks for external storage (the file logs and captured documents live there) unless write
     * access is already granted.
     */
    @JvmStatic
    fun askStoragePermission(activity: Activity) {
        Logs.checkStoragePermissions(activity)
    }
}
