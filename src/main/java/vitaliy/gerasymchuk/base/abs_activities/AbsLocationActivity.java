/*
 * Adds location handling on top of the permission and sensor bases. Permission results for the
 * location request code either start a location fetch through the SmartLocationManager singleton
 * or show a dialog that offers to open the app's settings page; cancelling it calls the subclass's
 * onCanceledPermissionsRationale. Activity results are forwarded to the same manager, and
 * onDestroy hides dialogs through DialogUtil. Location fixes arrive in onLocationUpdated, which is
 * empty here for subclasses to override.
 */
package vitaliy.gerasymchuk.base.abs_activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import vitaliy.gerasymchuk.base.R;
import vitaliy.gerasymchuk.base.managers.SmartLocationManager;
import vitaliy.gerasymchuk.base.shared.DialogUtil;
import vitaliy.gerasymchuk.base.shared.Logger;

public abstract class AbsLocationActivity extends AbsPermissionActivity implements OnLocationUpdatedListener {

    /**
     * Cleared on every resume; protected so subclasses can set it.
     */
    protected boolean isCheckingLocationSettings;

    /**
     * Set just before the settings screen is launched and cleared on the next resume.
     */
    private boolean isAppOpenedSettings;

    protected abstract void onCanceledPermissionsRationale();

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isCheckingLocationSettings = false;
        if (isAppOpenedSettings) {
            isAppOpenedSettings = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DialogUtil.hideDialogs();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered, so whatever request codes the manager uses reach
        // it.
        SmartLocationManager.getInstance().locationProviderActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // The super call runs the generic handling first, which already calls onPermissionsGranted
        // or onPermissionsDenied before the location-specific branch below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 300: location permission request code
        if (requestCode == SmartLocationManager.RC_LOCATION_PERMISSION) {
            // Requires exactly one result and that it is granted; a request under this code that
            // carries several permissions falls to the else branch.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This activity is passed both as the context and as the listener that receives
                // onLocationUpdated.
                SmartLocationManager.getInstance().getLocation(this, this);
            } else {
                onNoLocationPermissions();
                showLocationPermissionRationaleDialog();
            }
        }
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        Logger.i(TAG, "[PERMISSION] :: granted ");
    }

    @Override
    protected void onPermissionRationale(final String permission, final int requestCode) {
        Logger.i(TAG, "[PERMISSION] :: rationale for " + permission + " and request code " + requestCode);
        // Display UI and wait for user interaction
        showLocationPermissionRationaleDialog();
    }

    @Override
    protected void onPermissionsDenied(final int requestCode) {
        Logger.e(TAG, "[PERMISSION] :: denied for request code " + requestCode);
        showLocationPermissionRationaleDialog();
    }

    @Override
    public void onLocationUpdated(Location location) {

    }

    /**
     * Empty hook called on a location permission denial, before the rationale dialog is shown.
     */
    protected void onNoLocationPermissions() {

    }

    public void getLocation() {
        SmartLocationManager.getInstance().getLocation(this, this);
    }

    /**
     * The positive button opens app settings and the negative one hands control to the subclass
     * through onCanceledPermissionsRationale.
     */
    private void showLocationPermissionRationaleDialog() {
        Logger.i(TAG, "[LOCATION_PERMISSION_RATIONALE] :: showing location permission rationale dialog...");

        final AbsLocationActivity activity = this;

        DialogUtil.showAlertDialog(this, R.string.msg_open_settings_for_location_permission,
                (dialog, which) -> activity.openAppSettings(),
                (dialog, which) -> activity.onCanceledPermissionsRationale());
    }

    private void openAppSettings() {
        Logger.i(TAG, "[APP_SETTINGS] :: opening app settings...");

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI opens this app's own details page; NO_HISTORY and EXCLUDE_FROM_RECENTS
        // keep that page out of the back stack and the recents list.
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        isAppOpenedSettings = true;

        startActivity(intent);
    }

}
