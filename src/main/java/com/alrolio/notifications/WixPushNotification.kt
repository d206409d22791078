/*
 * Adapts the React Native push-notification base class so that received pushes are checked, shown
 * and reported through WixNotificationManager. The Bundle is parsed once into a
 * NotificationPayload at construction, with an invalid placeholder as the fallback. That payload
 * drives the checks in onReceived, the notification that gets posted and the receipt event.
 * onReceived decides whether to dismiss the push and always ends by reporting its receipt with a
 * dismiss reason, while onOpened digests the opened push and tells the manager which notification
 * or group was tapped.
 */
package com.alrolio.notifications

import android.content.Context
import android.os.Bundle
import com.alrolio.notifications.storage.models.NotificationPayload
import com.alrolio.notifications.storage.models.getMissingMandatoryFields
import com.alrolio.notifications.utils.ErrorReporter
import com.alrolio.notifications.utils.NotificationUtils.logNotification
import com.alrolio.reactnativenotifications.core.notification.PushNotificationProps
import com.alrolio.reactnativenotifications.core.AppLifecycleFacade
import com.alrolio.reactnativenotifications.core.JsIOHelper

class WixPushNotification(context: Context?, private val bundle: Bundle?, appLifecycleFacade: AppLifecycleFacade?, jsIoHelper: JsIOHelper?)
    : com.alrolio.reactnativenotifications.core.notification.PushNotification(context, bundle, appLifecycleFacade, com.alrolio.reactnativenotifications.core.AppLaunchHelper(), jsIoHelper) {
    private val wixNotificationManager: WixNotificationManager = WixNotificationManager.getInstance()

    /**
     * A parse failure is swallowed here, so construction always succeeds and later code works with
     * the placeholder instead of the real contents.
     */
    private val wixNotificationPayload = try {
        NotificationPayload.createFromBundle(bundle ?: Bundle())
    } catch (e: Exception) {
        NotificationPayload.EMPTY_INVALID_PAYLOAD
    }

    private fun prepareLooperBeforeHandlingNotificationDueToRnBugInDebug() {
    }

    /**
     * The props getter below casts to WixPushNotificationProps, so the props created here must
     * stay of that type; a null bundle becomes an empty one.
     */
    override fun createProps(bundle: Bundle?): PushNotificationProps {
        return WixPushNotificationProps(bundle ?: Bundle())
    }

    val props: WixPushNotificationProps
        get() = mNotificationProps as WixPushNotificationProps

    override fun onOpened() {
        logNotification("Notification opened!")

        // The base-class handling of the opened push runs before the manager is told about it.
        super.digestNotification()

        // An id in the bundle takes precedence over the one parsed from the payload, and a missing
        // bundle means the push is not treated as a group.
        val isGroup = bundle?.getBoolean("isGroup", false) ?: false
        val notificationId = bundle?.getString("extra_notification_id") ?: wixNotificationPayload.notificationId

        wixNotificationManager.notificationOpened(notificationId, isGroup)
    }

    override fun onReceived() {
        prepareLooperBeforeHandlingNotificationDueToRnBugInDebug()

        // These defaults describe a deliverable push, so if a check below throws, that check and
        // every check after it keep these values.
        var isSilent = false
        var isChannelBlocked = false
        var notificationsEnabled = true
        var notificationIsValid = true
        var dismissReason: String? = null
        try {
            isSilent = wixNotificationPayload.isSilent()
            notificationIsValid = wixNotificationManager.notificationIsValid(wixNotificationPayload)
            notificationsEnabled = wixNotificationManager.areNotificationsEnabled()
            isChannelBlocked = wixNotificationManager.isChannelBlocked(wixNotificationPayload)
        } catch (e: Exception) {
            ErrorReporter.reportError(
                e.toString(),
                wixNotificationPayload.toString(),
                "NotificationReceiveError",
                e
            )
            dismissReason = "Some error in the code"
        }
        // The reasons are ranked: silent beats invalid, invalid beats disabled notifications, and
        // disabled beats a blocked channel, so only one reason is recorded; for example, a silent
        // push on a blocked channel is reported as "Silent notification".
        if (isSilent || !notificationIsValid || !notificationsEnabled || isChannelBlocked) {
            if (isSilent) {
                dismissReason = "Silent notification"
            } else if (!notificationIsValid) {
                // Only the invalid-payload case is sent to the error reporter, with the list of
                // missing mandatory fields attached.
                ErrorReporter.reportError(
                        "Invalid payload-missing mandatory fields",
                        wixNotificationPayload.toString(),
                        "MissingFieldsError",
                        Exception(),
                        wixNotificationPayload.getMissingMandatoryFields()
                )
                dismissReason = "Invalid payload-missing mandatory fields"
            } else if (!notificationsEnabled) {
                dismissReason = "Push notifications are not enabled"
            } else if (isChannelBlocked) {
                dismissReason = "Android category is blocked"
            }
        } else {
            try {
                // Only a push that passed every check reaches the base-class handling; a failure
                // there is reported and recorded as the dismiss reason.
                super.onReceived()
            } catch (e: Exception) {
                ErrorReporter.reportError(
                        e.toString(),
                        wixNotificationPayload.toString(),
                        "PushNotificationParseError",
                        e
                )
                dismissReason = "Some error in the code"
            }
        }
        // This runs on every path, whether the push was shown or dismissed, so each received push
        // yields one receipt event; dismissReason is null only when no check dismissed the push
        // and no error was caught.
        try {
            wixNotificationManager.sendBiNotificationReceived(
                wixNotificationPayload,
                notificationsEnabled,
                isChannelBlocked,
                dismissReason
            )
        } catch (e: Exception) {
            ErrorReporter.reportError(
                e.toString(),
                wixNotificationPayload.toString(),
                "SendBiError",
                e
            )
        }
    }

    override fun postNotification(notificationId: Int?): Int {
        // When f() returns true nothing is posted and -1 is returned; otherwise the manager builds
        // the notification from the parsed payload and 0 is returned.
        if (mAppLifecycleFacade.f()) {
            logNotification("Ignoring a push notification since app is visible")
            return -1
        }

        wixNotificationManager.notifyWithNewNotification(wixNotificationPayload)
        return 0
    }

    companion object {
        const val TAG = "WixPushNotification"
    }
}
