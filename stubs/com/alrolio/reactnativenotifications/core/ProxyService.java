// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: takes a notification tap (the "pushNotification" extra) and hands it to the
// application's push notification as opened.
package com.alrolio.reactnativenotifications.core;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.alrolio.reactnativenotifications.core.notification.PushNotification;

public class ProxyService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle notificationData = intent == null ? null : intent.getBundleExtra(AppLaunchHelper.PUSH_NOTIFICATION_EXTRA_NAME);
        if (notificationData != null) {
            PushNotification.get(this, notificationData).onOpened();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
