/*
 * Clears the shared preferences store when a package-replaced broadcast names this app's own
 * package. Any other action, or a data string without this package name, leaves preferences
 * untouched.
 */
package com.ut.eld.gpstab.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

public class PackageUpdatedIntentReceiver extends BroadcastReceiver {

    private static final String TAG = "PackageUpdatedIntentReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // This logs for every broadcast, before the action is checked, so it appears even for
        // actions that are ignored.
        Logger.d(TAG, "onReceive :: package replaced");
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            try {
                final String packageUri = Validator.getValidString(intent.getDataString());
                final String appPackageName = context.getPackageName();

                // This is a substring test on the intent's data string, so any data string that
                // holds this app's package name anywhere counts as a match.
                final boolean contains = packageUri.contains(appPackageName);
                if (contains) {
                    Pref.clear();
                }
            } catch (final Exception e) {
                // do nothing
            }
        }
    }
}
