/*
 * Runs the runtime permission flow for screens. requestPermission and requestDynamicPermissions
 * check current grants and then report a grant, ask the subclass to show a rationale, or launch
 * the system request. The system's answer comes back in onRequestPermissionsResult and is routed
 * to the granted or denied hook. Below Android M every request is reported as granted at once.
 */
package vitaliy.gerasymchuk.base.abs_activities;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

import vitaliy.gerasymchuk.base.shared.Logger;

public abstract class AbsPermissionActivity extends AbsSensorsActivity {

    protected abstract void onPermissionRationale(final String permission, final int requestCode);

    protected abstract void onPermissionsDenied(final int requestCode);

    protected abstract void onPermissionsGranted(final int requestCode);

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // result is granted: {0, 0} sums to 0 and counts as granted, {0, -1} sums to -1 and counts
        // as denied.
        int sum = 0;
        for (final int grantResult : grantResults) {
            sum += grantResult;
        }

        // An empty result array, as when the request is interrupted, fails the length check and is
        // treated as denied.
        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
            Logger.d(TAG, "[PERMISSIONS_RESULT] :: request code " + requestCode + " PERMISSION_GRANTED ");
        } else {
            Logger.d(TAG, "[PERMISSIONS_RESULT] :: request code " + requestCode + " PERMISSION_DENIED ");
            onPermissionsDenied(requestCode);
        }
    }

    protected void requestPermission(@NonNull final String permission, final int requestCode) {
        Logger.d(TAG, "[REQUEST_PERMISSION] :: requesting  " + permission);
        requestDynamicPermissions(new String[]{permission}, requestCode);
    }

    protected void requestDynamicPermissions(final String[] permissions, final int requestCode) {

        Logger.d(TAG, "[REQUEST_PERMISSIONS] :: requesting  " + Arrays.toString(permissions));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The loop adds up the grant checks and stops at the first permission that needs a
            // rationale, leaving that name in permission. Example: [A granted, B denied with
            // rationale] gives a sum of -1, stops at B and shows the rationale for B.
            boolean showRationale = false;
            int permissionCheck = 0;
            String permission = "";

            for (final String per : permissions) {
                permission = per;
                permissionCheck += ContextCompat.checkSelfPermission(this, per);
                showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, per);
                Logger.d(TAG, "[REQUEST_PERMISSION] :: " + permission + " check " + permissionCheck + " rationale " + showRationale);
                if (showRationale) {
                    break;
                }
            }

            // A sum of 0 means every permission checked is already granted, so no system dialog is
            // shown.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                onPermissionsGranted(requestCode);
            } else {
                // TODO: implement onDenied
                if (showRationale) {
                    Logger.w(TAG, "[REQUEST_PERMISSION] :: show rationale for permission " + permission);
                    onPermissionRationale(permission, requestCode);
                } else {
                    // TODO: check what happens here in case user disable permission at settings
                    ActivityCompat.requestPermissions(this, permissions, requestCode);
                }
            }
        } else {
            // Before Android M permissions are granted at install time, so the grant hook is
            // called directly.
            onPermissionsGranted(requestCode);
        }
    }

    /**
     *
     * @param permission
     *            Manifest.permission name to check. e.g.
     *            Manifest.permission.ACCESS_FINE_LOCATION
     * @return true if permission is granted. false otherwise
     */
    protected boolean hasPermission(@NonNull final String permission) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }
}
