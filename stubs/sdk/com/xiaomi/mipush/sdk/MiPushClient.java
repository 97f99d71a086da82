package com.xiaomi.mipush.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Stand-in for Xiaomi push's MiPushClient, with the push service in-process. Its results reach the
 * app's PushMessageReceiver as broadcasts of PushMessageReceiver.ACTION to the app's package.
 */
public class MiPushClient {
    private static final String CHANNEL = "mipush";

    /** Gives this install a registration id (kept across starts) and reports it as a successful "register". */
    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences sp = context.getSharedPreferences(CHANNEL, Context.MODE_PRIVATE);
        String regId = sp.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("regId", regId).apply();
        }
        context.sendBroadcast(intent(context, "register", new MiPushCommandMessage("register", Collections.singletonList(regId), 0)));
    }

    /**
     * Delivers a notification message sent to the app, as the push service does: the receiver is
     * told it arrived, and a notification is shown whose click is reported to the receiver.
     */
    public static void deliver(Context context, MiPushMessage message) {
        context.sendBroadcast(intent(context, "arrived", message));
        int id = (int) System.currentTimeMillis();
        PendingIntent click = PendingIntent.getBroadcast(context, id, intent(context, "clicked", message),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26)
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        nm.notify(id, new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle()).setContentText(message.getDescription())
                .setAutoCancel(true).setContentIntent(click).build());
    }

    private static Intent intent(Context context, String kind, Serializable message) {
        return new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.KIND, kind).putExtra(PushMessageReceiver.MESSAGE, message);
    }
}
