package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Xiaomi push's PushMessageReceiver: the app's receiver (declared in the manifest
 * for the action ACTION) gets MiPushClient's broadcasts and this hands them to its callbacks.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String KIND = "mipush_kind", MESSAGE = "mipush_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(KIND);
        Object message = intent.getSerializableExtra(MESSAGE);
        if ("register".equals(kind)) onReceiveRegisterResult(context, (MiPushCommandMessage) message);
        else if ("arrived".equals(kind)) onNotificationMessageArrived(context, (MiPushMessage) message);
        else if ("clicked".equals(kind)) onNotificationMessageClicked(context, (MiPushMessage) message);
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
