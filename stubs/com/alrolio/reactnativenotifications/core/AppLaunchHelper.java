// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: opens the app's launcher activity with the tapped notification.
package com.alrolio.reactnativenotifications.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class AppLaunchHelper {
    public static final String PUSH_NOTIFICATION_EXTRA_NAME = "pushNotification";

    public void launchAppFromNotification(Context context, Bundle notificationData) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(PUSH_NOTIFICATION_EXTRA_NAME, notificationData);
        context.startActivity(intent);
    }
}
