// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: tells whether the app is on screen.
package com.alrolio.reactnativenotifications.core;

public interface AppLifecycleFacade {
    /** Whether the app is visible (the name its callers use). */
    boolean f();
}
