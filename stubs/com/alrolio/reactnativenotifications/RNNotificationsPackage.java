// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: from API 31 a notification tap opens the launcher activity directly, and this
// package hands the tapped notification (the "pushNotification" extra) to the application's push
// notification as opened. Its JavaScript module is not part of the stand-in.
package com.alrolio.reactnativenotifications;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alrolio.reactnativenotifications.core.AppLaunchHelper;
import com.alrolio.reactnativenotifications.core.notification.PushNotification;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class RNNotificationsPackage implements ReactPackage, Application.ActivityLifecycleCallbacks {
    public RNNotificationsPackage(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    /** Resumed: the app counts as visible by then, so the opened notification goes to JavaScript. */
    @Override
    public void onActivityResumed(Activity activity) {
        Bundle notificationData = activity.getIntent() == null ? null
                : activity.getIntent().getBundleExtra(AppLaunchHelper.PUSH_NOTIFICATION_EXTRA_NAME);
        if (notificationData != null) {
            // Taken off the intent so that a restart of the activity does not open it again.
            activity.getIntent().removeExtra(AppLaunchHelper.PUSH_NOTIFICATION_EXTRA_NAME);
            PushNotification.get(activity, notificationData).onOpened();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
