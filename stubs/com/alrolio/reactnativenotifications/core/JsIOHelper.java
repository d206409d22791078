// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: hands notification events to JavaScript.
package com.alrolio.reactnativenotifications.core;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class JsIOHelper {
    /** False when no React instance runs to take the event. */
    public boolean sendEventToJS(String eventName, Bundle data, ReactContext reactContext) {
        if (reactContext == null || !reactContext.hasActiveReactInstance()) {
            return false;
        }
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, Arguments.fromBundle(data));
        return true;
    }
}
