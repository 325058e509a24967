package com.ut.eld.shared;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

/**
 * Answers whether the device has a connected network, the same test App.isNetworkAvailable makes.
 */
public class NetworkManager {

    @NonNull
    private final Context context;

    public NetworkManager(@NonNull Context context) {
        // The application context, so a presenter holding this does not keep its activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
