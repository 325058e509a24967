/*
 * Reacts to a new Firebase instance-id token. When a user is logged in, it marks the token as not
 * yet sent and asks FCMTokenRepo to send it; otherwise it only logs.
 */
package com.ut.eld.services;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ut.eld.data.repository.FCMTokenRepo;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;

public class FCMService extends FirebaseInstanceIdService {

    public static final String TAG = "FCMService";

    @Override
    public void onTokenRefresh() {
        Logger.d(TAG, "onTokenRefresh :: onTokenRefresh "
                + FirebaseInstanceId.getInstance().getToken());
        if (Pref.hasLoggedInUsers()) {
            Pref.setSentPushToken(false);
            FCMTokenRepo.INSTANCE.sendPushToken(null);
        }
    }
}
