/*
 * Subclasses the base drawer and builds it with a fresh AppLaunchHelper. Its e() override keeps
 * the base behaviour and then also asks the shared notification manager to remove all
 * notifications.
 */
package com.alrolio.notifications;

import android.content.Context;

import com.alrolio.reactnativenotifications.core.AppLaunchHelper;
import com.alrolio.reactnativenotifications.core.notificationdrawer.c;

public class WixNotificationDrawer extends c {
    public WixNotificationDrawer(Context context) {
        super(context, new AppLaunchHelper());
    }

    @Override
    public void e() {
        // The base step runs first, and the manager-wide removal follows it.
        super.e();
        WixNotificationManager.Companion.getInstance().removeAllNotifications();
    }
}
