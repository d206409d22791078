// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: the notifications drawer base, under the name its callers use.
package com.alrolio.reactnativenotifications.core.notificationdrawer;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.alrolio.reactnativenotifications.core.AppLaunchHelper;

public class c implements IPushNotificationsDrawer {
    protected final Context mContext;
    protected final AppLaunchHelper mAppLaunchHelper;

    public c(Context context, AppLaunchHelper appLaunchHelper) {
        mContext = context;
        mAppLaunchHelper = appLaunchHelper;
    }

    /** Clears every notification of the app from the drawer. */
    public void e() {
        NotificationManagerCompat.from(mContext).cancelAll();
    }
}
