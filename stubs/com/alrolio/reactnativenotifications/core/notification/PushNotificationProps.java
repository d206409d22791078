// Stand-in for the app's bundled react-native-notifications library (com.alrolio.reactnativenotifications),
// which is not served: the fields of a push bundle.
package com.alrolio.reactnativenotifications.core.notification;

import android.os.Bundle;

public class PushNotificationProps {
    protected Bundle mBundle;

    public PushNotificationProps(Bundle bundle) {
        mBundle = bundle == null ? new Bundle() : bundle;
    }

    public String getTitle() {
        return mBundle.getString("title");
    }

    public String getBody() {
        return mBundle.getString("body");
    }

    public Bundle asBundle() {
        return (Bundle) mBundle.clone();
    }

    public PushNotificationProps copy() {
        return new PushNotificationProps((Bundle) mBundle.clone());
    }
}
