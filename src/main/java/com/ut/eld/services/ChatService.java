/*
 * Runs chat synchronization as a started, foreground service and shows incoming messages as a
 * notification. Each start reads the sender and recipient ids from Pref if they are not yet held.
 * When either is missing, it asks for contacts, stops itself, and starts again once contacts
 * arrive, so a new instance reads the ids afresh. With both ids it hands them to the chat use
 * case, which calls displayNotification.
 */
package com.ut.eld.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.ut.eld.R;
import com.ut.eld.api.model.Recipient;
import com.ut.eld.api.model.Self;
import com.ut.eld.data.ChatInteractor;
import com.ut.eld.data.ChatUseCase;
import com.ut.eld.data.GetContactsInteractor;
import com.ut.eld.data.GetContactsUseCase;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.chat.view.ChatActivity;

import javax.annotation.Nonnull;

public class ChatService extends Service {

    private static final String TAG = "ChatService";

    /**
     * Fixed id, so each new chat notification replaces the one already shown.
     */
    private static final int CHAT_NOTIFICATION_ID = 123456;

    @NonNull
    private final ChatUseCase chatUseCase = new ChatInteractor();
    @NonNull
    private String senderId = "";
    @NonNull
    private String recipientId = "";

    public static void start(@NonNull Context context) {
        context.startService(new Intent(context, ChatService.class));
    }

    public static void stop(@NonNull Context context) {
        context.stopService(new Intent(context, ChatService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log("onCreate");
        // Moves the service to the foreground as soon as it is created, before any start command
        // runs.
        ServicesController.startForeground(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Ids are cached in fields, so Pref is read only while a field is empty; TextUtils.isEmpty
        // treats null and "" alike.
        if (TextUtils.isEmpty(senderId)) {
            senderId = Pref.getSelfId();
        }
        if (TextUtils.isEmpty(recipientId)) {
            recipientId = Pref.getRecipientId();
        }

        if (!TextUtils.isEmpty(Pref.getChatError())) {
            logE("starting sync, but we had an error -> " + Pref.getChatError());
        }

        if (TextUtils.isEmpty(senderId) || TextUtils.isEmpty(recipientId)) {
            logE("couldn't sync due to missing sender or recipient id, requesting...");
            getContactsAndStart();
            // Stops now; the contacts callback starts the service again on success, or stops it
            // and logs on error.
            stopSelf();
        } else {
            chatUseCase.sync(senderId, recipientId, this::displayNotification);
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    private void getContactsAndStart() {
        new GetContactsInteractor().getContacts(Pref.getPhoneNo(), new GetContactsUseCase.Callback() {
            @Override
            public void onSuccess(@NonNull Recipient recipient, @NonNull Self self) {
                ChatService.start(ChatService.this);
            }

            @Override
            public void onError(@NonNull String error) {
                stopSelf();
                logE("error getting contacts " + error);
            }

            @Override
            public void onError(int errorRes) {
                stopSelf();
                logE("error getting contacts " + getResources().getString(errorRes));
            }
        });
    }

    private void displayNotification(@Nonnull String title, @NonNull String message) {
        Intent pushNotification = new Intent(this, ChatActivity.class);
        // The back stack built from ChatActivity's declared parents makes Back from the chat
        // return to its parent screen rather than leave the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(ChatActivity.class);
        stackBuilder.addNextIntent(pushNotification);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and updates its extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_stat)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setContentTitle(title)
                .setContentIntent(resultPendingIntent)
                .setContentText(message)
                .setDefaults(Notification.DEFAULT_ALL)
                .setStyle(new NotificationCompat.BigTextStyle())
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Without a manager the message is not shown.
        if (manager != null) {
            manager.notify(CHAT_NOTIFICATION_ID, builder.build());
        }
    }

    private void log(@NonNull String message) {
        Logger.d(TAG, "[ELD_CHAT] " + message);
    }

    private void logE(@NonNull String error) {
        Logger.e(TAG, "[ELD_CHAT] " + error);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only; clients cannot bind to it.
        return null;
    }
}
