/*
 * Builds the ongoing notification a foreground service must show, then puts the service in the
 * foreground with it or removes it. Both start methods share createNotificationBuilder and differ
 * only in the activity a tap opens: the main screen or the login screen. On Android O and later
 * the builder first registers a notification channel and posts into it. The title is always the
 * app name and the text is empty.
 */
package com.ut.eld.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.ut.eld.R;
import com.ut.eld.shared.Const;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.tab.MainActivity;

class ServicesController {

    /**
     * Used once the driver is logged in, so tapping the notification opens MainActivity.
     */
    static void startForeground(@NonNull Service service) {
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder(service,
                MainActivity.class,
                service.getResources().getString(R.string.app_name),
                "");
        // The id is the same here, in startForegroundWhileNotLoggedIn and in cancelNotification,
        // or they would act on different notifications.
        service.startForeground(Const.NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Same as startForeground, but a tap opens LoginActivity; because the id is shared, calling
     * either method replaces the shown notification instead of adding a second one.
     */
    static void startForegroundWhileNotLoggedIn(@NonNull Service service) {
        NotificationCompat.Builder builder = createNotificationBuilder(service,
                LoginActivity.class,
                service.getResources().getString(R.string.app_name),
                "");
        service.startForeground(Const.NOTIFICATION_ID, builder.build());
    }

    /**
     * Cancels by the shared id; if the system returns no NotificationManager, nothing happens.
     */
    static void cancelNotification(@NonNull Service service) {
        NotificationManager notificationManager = ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        if (notificationManager != null) {
            notificationManager.cancel(Const.NOTIFICATION_ID);
        }
    }


    private static NotificationCompat.Builder createNotificationBuilder(Context ctx,
                                                                        @NonNull Class activityToStart,
                                                                        String title,
                                                                        String description
    ) {
        // Below Android O the channel id stays empty, since channels do not exist there; from O on
        // it is the id returned by createNotificationChannel.
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel(ctx);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, channelId);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(description);
        notificationBuilder.setSmallIcon(R.mipmap.ic_stat);
        Intent intent = new Intent(ctx, activityToStart);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity to the
        // front and hands it the intent, rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        return notificationBuilder;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createNotificationChannel(@NonNull Context ctx) {
        // The fixed id is returned so the builder posts into this channel; creating a channel
        // whose id already exists does not add another, so this can run on every start.
        final String serviceChannel = "ELD";
        NotificationChannel channel =
                new NotificationChannel(serviceChannel,
                        "ELD Service",
                        NotificationManager.IMPORTANCE_NONE);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        channel.enableLights(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }
        return serviceChannel;
    }

}
