/*
 * Builds in-app broadcasts and sends them through LocalBroadcastManager, so only receivers
 * registered in this app process get them. Logout, suggestions and driving-event notices share
 * ACTION_FCM and differ only by a boolean extra. Driving-state, UI-update and device-state notices
 * each use their own action string, and receivers tell cases apart by extra keys. Every sender
 * funnels into the private sendBroadcast helper.
 */
package com.ut.eld.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.Status;
import com.ut.eld.shared.Pref;

public class EldServiceController {

    /**
     * Action shared by the logout, suggestions and driving-events broadcasts.
     */
    public static final String ACTION_FCM = "action_fcm";

    public static final String ARG_LOGOUT = "logout";
    public static final String ARG_GET_SUGGESTIONS = "get_suggestions";
    public static final String ARG_GET_DRIVING_EVENTS = "ARG_GET_DRIVING_EVENTS";

    /**
     * Returns true only for a non-null status whose isLogOut is true, and in that case also sends
     * the logout broadcast, so callers need not send it.
     */
    public static boolean isLogout(@Nullable Status status) {
        if (status == null) {
            return false;
        }

        final boolean isLogout;
        if (status.isLogOut()) {
            isLogout = true;
            EldServiceController.sendLogoutBroadcast(App.getInstance());
        } else {
            isLogout = false;
        }

        return isLogout;
    }

    public static void sendLogoutBroadcast(@NonNull Context context) {
        Intent intent = new Intent(EldServiceController.ACTION_FCM);
        // The session id is cleared before sending, so receivers already see the logged-out state.
        Pref.saveSessionId("");
        intent.putExtra(ARG_LOGOUT, true);
        sendBroadcast(context, intent);
    }

    public static void sendFinishDrivingBroadcast(@NonNull Context context) {
        // Shares its action with the status-confirmation broadcast; receivers distinguish them by
        // extra key.
        Intent intent = new Intent("com.ut.eld.driving.state");
        intent.putExtra("com.ut.eld.engine.finish.driving", true);
        sendBroadcast(context, intent);
    }

    static void sendSuggestionsReceivedBroadcast(@NonNull Context context) {
        Intent intent = new Intent(EldServiceController.ACTION_FCM);
        intent.putExtra(EldServiceController.ARG_GET_SUGGESTIONS, true);
        sendBroadcast(context, intent);
    }

    static void sendDrivingEventReceivedBroadcast(@NonNull Context context) {
        Intent intent = new Intent(EldServiceController.ACTION_FCM);
        intent.putExtra(EldServiceController.ARG_GET_DRIVING_EVENTS, true);
        sendBroadcast(context, intent);
    }

    static void sendNeedsStatusConfirmationBroadcast(@NonNull Context context,
                                                     @NonNull DrivingStatus drivingStatus) {
        Intent intent = new Intent("com.ut.eld.driving.state");
        // Putting DrivingStatus as an extra requires it to be Serializable or Parcelable.
        intent.putExtra("com.ut.eld.truck.confirm.status", drivingStatus);
        sendBroadcast(context, intent);
    }

    static void notifyUpdateUI(@NonNull Service service, boolean dateChanged) {
        Intent intent = new Intent("com.ut.eld.action.update");
        // The extra is added only on a date rollover; receivers read its absence as no change.
        if (dateChanged) {
            intent.putExtra("com.ut.eld.dates.changed", true);
        }
        sendBroadcast(service, intent);
    }

    public static void notifyUpdateChart(@NonNull Service service) {
        Intent intent = new Intent("com.ut.eld.action.update");
        // Same action as the regular UI update, marked by the ACTION_DRIVER_INFO_UPDATED extra.
        intent.putExtra("ACTION_DRIVER_INFO_UPDATED", true);
        sendBroadcast(service, intent);
    }

    static void notifyEldRecordsRetrievalStarted(@NonNull Context context) {
        notifyEldRetrieval(context, true);
    }

    public static void notifyEldRecordsRetrievalFinished(@NonNull Context context) {
        notifyEldRetrieval(context, false);
    }

    /**
     * The same key carries true when retrieval starts and false when it finishes.
     */
    private static void notifyEldRetrieval(@NonNull Context context, boolean hasRetrieval) {
        Intent intent = new Intent("com.ut.eld.action.device.state");
        intent.putExtra("com.ut.eld.has.eld.retrieval.status", hasRetrieval);
        sendBroadcast(context, intent);
    }

    private static void sendBroadcast(@NonNull Context context, @NonNull Intent intent) {
        getLocalBroadcastManager(context).sendBroadcast(intent);
    }

    @NonNull
    private static LocalBroadcastManager getLocalBroadcastManager(@NonNull Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
