// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served.
package com.alrolio.reactnativenotifications.core.notificationdrawer;

public interface IPushNotificationsDrawer {
}
