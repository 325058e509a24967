/*
 * Turns Firebase data messages into local broadcasts. A logoff message invalidates App state and
 * then sends the logout broadcast. A driver-profile update refreshes driver info and then asks the
 * chart to update.
 */
package com.ut.eld.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ut.eld.App;
import com.ut.eld.data.repository.DriverInfoRepo;

import java.util.Map;

public class FcmMessagingService extends FirebaseMessagingService {

    public static final String TAG = "FcmMessagingService";

    private static final String KEY_LOGOFF = "logOff";
    private static final String KEY_SUGGESTIONS = "isSuggestions";
    private static final String KEY_DRIVING_EVENTS = "isDrivingEvents";
    private static final String KEY_IS_DRIVER_PROFILE_UPDATED = "isDriverProfileUpdated";

    private DriverInfoRepo driverInfoRepo = new DriverInfoRepo();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Messages without a data payload are ignored.
        if (data.size() > 0) {
            // Only key presence matters, and the keys are checked in this order, so a message
            // carrying several keys triggers only the first match.
            if (data.containsKey(KEY_LOGOFF)) {
                App.getInstance().invalidate();
                EldServiceController.sendLogoutBroadcast(this);
            } else if (data.containsKey(KEY_SUGGESTIONS)) {
                EldServiceController.sendSuggestionsReceivedBroadcast(this);
            } else if (data.containsKey(KEY_DRIVING_EVENTS)) {
                EldServiceController.sendDrivingEventReceivedBroadcast(this);

            } else if (data.containsKey(KEY_IS_DRIVER_PROFILE_UPDATED)) {
                // Sync DriverInfo and update the charts
                driverInfoRepo.refreshDriverInfo();
                EldServiceController.notifyUpdateChart(this);
            }
        }
    }
}
