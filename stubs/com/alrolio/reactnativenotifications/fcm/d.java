// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: an application told of each new FCM token (the name its callers use).
package com.alrolio.reactnativenotifications.fcm;

public interface d {
    void onNewFCMToken(String token);
}
