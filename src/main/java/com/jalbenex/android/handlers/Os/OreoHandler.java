/*
 * Moves notifications onto channels: builders are created for a given channel id, and
 * createNotificationChannel registers that channel with the system.
 */
package com.jalbenex.android.handlers.Os;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class OreoHandler extends NougatHandler {

    @Override
    public NotificationCompat.Builder getNotificationBuilder(Context context, String notificationChannelID) {
        return new NotificationCompat.Builder(context, notificationChannelID);
    }


    @Override
    public void createNotificationChannel(Context context, String notificationChannelID, String notificationChannelName) {
        String CHANNEL_ID = notificationChannelID;
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Low importance, with badges and lights on and vibration off. The channel must exist
        // before notifications built for its id are posted.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                notificationChannelName, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setShowBadge(true);
        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
    }


    /**
     * Returns an empty string without reading any device identifier.
     */
    public String getDeviceIMEI() {
        return "";
    }
}
