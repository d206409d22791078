/*
 * Props wrapper that keeps the raw push Bundle: asBundle returns it as is, copy works on a clone,
 * and the title and body are always empty strings.
 */
package com.alrolio.notifications

import android.os.Bundle
import com.alrolio.reactnativenotifications.core.notification.PushNotificationProps

class WixPushNotificationProps(bundle: Bundle?) : PushNotificationProps(bundle) {
    override fun copy(): WixPushNotificationProps {
        return WixPushNotificationProps(mBundle.clone() as Bundle)
    }

    override fun asBundle(): Bundle {
        return mBundle
    }

    override fun getBody(): String {
        return ""
    }

    override fun getTitle(): String {
        return ""
    }
}
