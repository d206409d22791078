// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: an application that makes its own notifications drawer.
package com.alrolio.reactnativenotifications.core.notificationdrawer;

import android.content.Context;

import com.alrolio.reactnativenotifications.core.AppLaunchHelper;

public interface INotificationsDrawerApplication {
    IPushNotificationsDrawer getPushNotificationsDrawer(Context context, AppLaunchHelper defaultAppLaunchHelper);
}
