/*
 * Puts the calling Service into the foreground: it registers a low-importance notification channel
 * named by the given description and posts a notification with empty title and text through
 * startForeground.
 */
package com.huawei.diagnosis.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

/**
 * 前台服务工具类
 */
public class ServiceForegroundUtil {
    private static final String TAG = "NotificationForegroundUtil";

    private static final String NOTIFICATION_CHANNEL_ID = "RemoteDeviceChannelId";

    private ServiceForegroundUtil() {
    }

    /**
     * 启动前台服务
     * @param context context
     * @param description description
     */
    public static void startForegroundService(Context context, String description) {
        // Only a Service can call startForeground, so any other Context is logged and ignored.
        if (!(context instanceof Service)) {
            Log.e(TAG, "not service");
            return;
        }
        // NotificationChannel needs API 26 or higher; registering the same channel ID again reuses
        // that channel and may update its name.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, description,
                NotificationManager.IMPORTANCE_LOW);
        Object systemService = context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the notification service is not a NotificationManager, no channel is created and the
        // service does not enter the foreground.
        if (systemService instanceof NotificationManager) {
            NotificationManager manager = (NotificationManager) systemService;
            manager.createNotificationChannel(chan);
            // An app without an icon of its own falls back to the platform's default app icon.
            int icon = context.getApplicationInfo().icon;
            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                    .setContentTitle("")
                    .setContentText("")
                    .build();
            // The fixed ID Integer.MAX_VALUE means repeated calls replace the same foreground
            // notification instead of adding new ones.
            try {
                ((Service)context).startForeground(Integer.MAX_VALUE, notification);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "service not found");
            }
        }
    }
}
