/*
 * Reacts to location-provider change broadcasts. onReceive only compares the intent action to
 * PROVIDERS_CHANGED_ACTION into a local flag and takes no further action.
 */
package com.ut.eld.gpstab.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

/**
 * A {@link BroadcastReceiver} that receives {@link LocationManager#PROVIDERS_CHANGED_ACTION} events.
 */
public class LocationProviderChangedIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constant, so an intent with a null action yields false instead
        // of throwing.
        boolean enabled = LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction());
    }
}
