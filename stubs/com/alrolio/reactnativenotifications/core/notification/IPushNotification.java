// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served.
package com.alrolio.reactnativenotifications.core.notification;

public interface IPushNotification {
    void onReceived();

    void onOpened();
}
