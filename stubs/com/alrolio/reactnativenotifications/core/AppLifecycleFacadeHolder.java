// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: the app's one lifecycle facade, visible while an activity of the process is started.
package com.alrolio.reactnativenotifications.core;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AppLifecycleFacadeHolder {
    private static final AppLifecycleFacade sInstance = () ->
            ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);

    public static AppLifecycleFacade get() {
        return sInstance;
    }
}
