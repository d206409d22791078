package com.alrolio.notifications;

import android.content.Context;

import com.alrolio.reactnativenotifications.core.notificationdrawer.c;

public class WixNotificationDrawer extends c {
    public WixNotificationDrawer(Context context) {
        super(context, new com.alrolio.reactnativenotifications.core.a());
    }

    /**
     * Runs the base behaviour first, then also clears everything held by WixNotificationManager.
     */
    @Override
    public void e() {
        super.e();
        WixNotificationManager.Companion.getInstance().removeAllNotifications();
    }
}
