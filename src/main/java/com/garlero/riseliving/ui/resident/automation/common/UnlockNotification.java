/*
 * Builds the low-importance notification shown while unlocking. On Android 8.0 and later it first
 * registers the "unlock" channel. notificationBuilder supplies the shared tint and small icon, and
 * create adds the title, big-text style, alert-once flag and secret visibility on top.
 */
package com.garlero.riseliving.ui.resident.automation.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.garlero.riseliving.R;
import com.garlero.riseliving.utils.BaseUtil;

import java.util.Objects;

public final class UnlockNotification {
    /**
     * createNotificationChannel and create each use the literal "unlock" rather than this
     * constant, so all three values must stay identical.
     */
    public static final String CHANNEL_ID = "unlock";

    private UnlockNotification() {}

    /**
     * Public so other notifications can share this icon and tint. On API 26+ the channelId passed
     * in must name a channel that already exists.
     */
    public static NotificationCompat.Builder notificationBuilder(Context context, String channelId) {
        return new NotificationCompat.Builder(context, channelId)
        .setColor(BaseUtil.Companion.getNotificationIconColor(context))
        .setSmallIcon(R.drawable.ic_push_notification);
    }

    private static void createNotificationChannel(Context context) {
        NotificationChannel channel = new NotificationChannel(
                "unlock",
                context.getString(R.string.notification_channel_name_informative),
                NotificationManager.IMPORTANCE_LOW
        );
        // requireNonNull throws NullPointerException if no NotificationManager is returned.
        // Registering the same channel ID again does not duplicate it.
        Objects.requireNonNull(context.getSystemService(NotificationManager.class)).createNotificationChannel(channel);
    }

    public static Notification create(Context context) {
        // Notification channels exist only from API 26; on older versions the channel ID given to
        // the builder is ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            UnlockNotification.createNotificationChannel(context);
        }
        // setOnlyAlertOnce limits sound and vibration to the first post when this notification is
        // updated. The title is repeated as the big-text title so the expanded view shows it too.
        return UnlockNotification.notificationBuilder(context, "unlock")
                .setContentTitle(context.getString(R.string.unlock_notification_title))
                .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(context.getString(R.string.unlock_notification_title)))
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET) // hide on lockscreen
                .build();
    }
}
