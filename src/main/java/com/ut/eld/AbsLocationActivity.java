/*
 * Adds device-location handling to an activity: getLocation checks that location services are on,
 * then that fine-location permission is held, and only then hands the request to a
 * BackgroundLocationThread whose result arrives in onLocation. If services are off, enableLocation
 * asks Google Play services to check the settings and may show the system resolution dialog, whose
 * outcome returns through onActivityResult. If permission is missing, it is requested with code
 * 300 and the answer returns through onRequestPermissionsResult. Refusals lead to a rationale
 * dialog that can open the app's settings screen, and the isAppOpenedSettings flag lets onResume
 * re-check permission when the user comes back.
 */
package com.ut.eld;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.threading.BackgroundLocationThread;

import vitaliy.gerasymchuk.base.shared.DialogUtil;
import vitaliy.gerasymchuk.base.shared.Logger;

public abstract class AbsLocationActivity extends vitaliy.gerasymchuk.base.abs_activities.AbsPermissionActivity {

    /**
     * Request code for the settings resolution dialog; onActivityResult uses it to tell that
     * result apart from other activity results.
     */
    private static final int RC_LOCATION_SETTINGS = 1000;

    /**
     * Cleared on every resume; nothing in this class sets it, so it is left for subclasses to
     * raise while a settings check is in progress.
     */
    protected boolean isCheckingLocationSettings;

    /**
     * Set just before the app details screen is launched and consumed by the next onResume, so the
     * permission re-check runs once per trip to settings.
     */
    private boolean isAppOpenedSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from settings still without fine-location permission counts as location
        // being disabled; the flag is reset either way so ordinary resumes skip this check.
        isCheckingLocationSettings = false;
        if (isAppOpenedSettings) {
            if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                onLocationDisabled();
            }
            isAppOpenedSettings = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The rationale and no-GPS dialogs are shown with this activity as their context, so they
        // are hidden once it is destroyed.
        DialogUtil.hideDialogs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings resolution result is handled here; on success getLocation runs again
        // and re-checks both settings and permission.
        if (requestCode == RC_LOCATION_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                getLocation();
            } else {
                onLocationDisabled();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 300 is the code getLocation passes to requestPermission; success needs exactly one
        // result and it must be granted, anything else, including an empty array from a cancelled
        // prompt, reports location disabled and shows the rationale dialog.
        if (requestCode == 300) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocation();
            } else {
                onLocationDisabled();
                showLocationPermissionRationaleDialog();
            }
        }

    }

    protected abstract void onCanceledPermissionsRationale();

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // Only logs; the location fetch after a grant is started from onRequestPermissionsResult
        // instead.
        Logger.i("BASE_VG", "[PERMISSION] :: granted ");
    }

    @Override
    protected void onPermissionRationale(String permission, int requestCode) {
        Logger.i("BASE_VG", "[PERMISSION] :: rationale for " + permission + " and request code " + requestCode);
        showLocationPermissionRationaleDialog();
    }

    @Override
    protected void onPermissionsDenied(int requestCode) {
        Logger.e("BASE_VG", "[PERMISSION] :: denied for request code " + requestCode);
        showLocationPermissionRationaleDialog();
    }

    /**
     * Receives the result of the location thread, possibly null; the default does nothing so
     * subclasses override what they need.
     */
    protected void onLocation(@Nullable ELDLocation eldLocation) {
    }

    /**
     * Called when user don't turn on location services.
     */
    protected void onLocationDisabled() {
    }

    /**
     * Callback when user doesn't have gps hardware on device.
     */
    protected void onNoGpsHardware() {
    }

    public void getLocation() {
        // Passes false, so the thread is not told to skip the last known location.
        getLocation(false);
    }

    /**
     * Lint cannot see the permission check done through hasPermission, so the missing-permission
     * warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    public void getLocation(boolean ignoreLastKnownLocation) {
        // Services are checked before permission, so a user with location off is asked to enable
        // it before any permission prompt; the mapper passes the location through unchanged and
        // onLocation receives it.
        if (isLocationEnabled()) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                new BackgroundLocationThread<>(ignoreLastKnownLocation,
                                               (location, isInSwitchedLocation) -> location,
                                               this::onLocation);
            } else {
                requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 300);
            }
        } else {
            enableLocation();
        }
    }

    private void showLocationPermissionRationaleDialog() {
        Logger.i("BASE_VG", "[LOCATION_PERMISSION_RATIONALE] :: showing location permission rationale dialog...");
        // One button opens the app's settings screen and the other reports location as disabled.
        DialogUtil.showAlertDialog(this, R.string.msg_open_settings_for_location_permission,
                (dialog, which) -> openAppSettings(),
                (dialog, which) -> onLocationDisabled());
    }

    private void openAppSettings() {
        Logger.i("BASE_VG", "[APP_SETTINGS] :: opening app settings...");
        Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI points the details screen at this app; the flags start it as a new task
        // kept out of history and recents.
        i.setData(Uri.parse("package:" + getPackageName()));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        isAppOpenedSettings = true;
        startActivity(i);
    }

    public void enableLocation() {
        final AbsLocationActivity activity = this;

        // The client is shared through App, so it is connected only when not already connected and
        // reused otherwise.
        final GoogleApiClient googleApiClient = App.getInstance().getGoogleApiClient();
        if (!googleApiClient.isConnected()) {
            googleApiClient.connect();
        } else {
            Logger.d("BASE_VG", "enableLocation :: GoogleApiClient already connected");
        }

        // This request is used only for the settings check: high accuracy, one update, 5000 ms
        // interval and 2000 ms fastest interval.
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(2000);
        locationRequest.setNumUpdates(1);

        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
        final PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(result1 -> {
            final Status status = result1.getStatus();
            switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    final LocationSettingsStates locationSettingsStates = result1.getLocationSettingsStates();
                    // With no GPS hardware the resolution dialog cannot help, so either button of
                    // this dialog calls onNoGpsHardware and the return leaves the callback without
                    // starting a resolution.
                    if (!locationSettingsStates.isGpsPresent()) {
                        DialogUtil.showAlertDialog(activity, R.string.settings_no_gps_hardware, (dialog, which) -> activity.onNoGpsHardware(), (dialog, which) -> activity.onNoGpsHardware());
                        return;
                    }
                    // The resolution result comes back in onActivityResult under
                    // RC_LOCATION_SETTINGS.
                    status.startResolutionForResult(activity, RC_LOCATION_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                // Location settings are not satisfied. However, we have no way to fix the
                // settings so we won't show the dialog.
                break;
            }
        });
    }

    public boolean isLocationEnabled() {
        // From KitKat the location mode is read directly: any mode other than off, such as high
        // accuracy, gives true, and a missing setting falls through as false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean gpsStatus = false;
            try {
                gpsStatus = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return gpsStatus;
        } else {
            // Before KitKat the allowed-providers list is read instead; a null or empty string
            // means no provider is enabled.
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

}
