/*
 * Connectivity receiver owned by EldCalculationsService. When the network is available, it waits
 * five seconds, then starts a general sync, the tracker starter and chat. It records the sync time
 * in the service's lastSyncMillis, so the minute pass does not sync again within a minute.
 */
package com.ut.eld.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ut.eld.App;
import com.ut.eld.shared.Logger;

class NetworkStateReceiver extends BroadcastReceiver {

    final EldCalculationsService service;

    NetworkStateReceiver(EldCalculationsService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean network = App.getInstance().isNetworkAvailable();
        Logger.d(EldCalculationsService.TAG, "[NETWORK_CHANGE] :: is network on ? -> " + network);
        if (network) {
            Logger.d(EldCalculationsService.TAG, "[NETWORK_CHANGE] :: network on");
            // Clearing pending callbacks collapses a burst of connectivity broadcasts into one
            // start, five seconds after the last one.
            service.handler.removeCallbacksAndMessages(null);
            service.handler.postDelayed(() -> {
                Logger.d(EldCalculationsService.TAG, "[NETWORK_CHANGE] :: starting sync manager");
                service.lastSyncMillis = System.currentTimeMillis();
                SyncService.startGeneralSync(service);
                GpstabStartupService.start(context);
                ChatService.start(context);
            }, 5000);
        }
    }
}
