/*
 * Turns a permission request result into one of two abstract callbacks, onPermissionsGranted or
 * onPermissionsDenied, after passing it to Logs; results for request code 19 are dropped before
 * either happens.
 */
package com.ut.eld;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.ut.eld.logs.Logs;
import com.ut.eld.view.AbsActivity;

public abstract class AbsPermissionActivity extends AbsActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 19) {
            return;
        }
        Logs.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0 and a denial is -1, so the sum is 0 only when every permission
        // was granted: {0, 0} gives 0 and calls granted, {0, -1} gives -1 and calls denied.
        int grantAll = 0;
        for (int grantResult : grantResults) {
            grantAll += grantResult;
        }
        // An empty array, as from a cancelled prompt, also sums to 0, so the length check sends it
        // to denied.
        if (grantResults.length > 0 && grantAll == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }

    public abstract void onPermissionRationale(String[] permission, int requestCode);

    @Override
    public abstract void onPermissionsGranted(int requestCode);

    @Override
    public abstract void onPermissionsDenied(int requestCode);

}
