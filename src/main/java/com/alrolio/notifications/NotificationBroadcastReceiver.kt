/*
 * Reacts to system broadcasts about notification blocking and to delete requests for posted
 * notifications, forwarding each to the shared WixNotificationManager. Changes to the app-wide or
 * per-channel block state are reported as permission-state events and end the handling early. Any
 * other action is treated as a cancel request whose type is decoded from the action string. Cancel
 * requests need a notification key, and single and subgroup cancels also need a group key.
 */
package com.alrolio.notifications

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alrolio.notifications.creators.NotificationIntentFactory
import com.alrolio.notifications.utils.NotificationUtils.logNotification

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = WixNotificationManager.getInstance()

        when (intent.action) {
            "android.app.action.APP_BLOCK_STATE_CHANGED" -> {
                // A missing extra defaults to false, so it is reported as unblocked.
                val isBlocked = intent.getBooleanExtra(NotificationManager.EXTRA_BLOCKED_STATE, false)
                logNotification("NotificationBroadcast: app block state changed to $isBlocked")
                // The app-wide block state is reported under the channel name "main", so it shares
                // one event path with the per-channel changes below.
                notificationManager.sendBiPermissionStateChanged("main", isBlocked)
                // Returning here keeps block-state broadcasts out of the cancel handling below,
                // which would otherwise log them as cancel requests.
                return
            }

            "android.app.action.NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED" -> {
                val channel = intent.getStringExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID)!!
                val isBlocked = intent.getBooleanExtra(NotificationManager.EXTRA_BLOCKED_STATE, false)
                logNotification("NotificationBroadcast: channel $channel block state changed to $isBlocked")
                notificationManager.sendBiPermissionStateChanged(channel, isBlocked)
                return
            }
        }

        // Either extra may be absent; without a notification key the request only produces the log
        // line below.
        val notificationKey = intent.getStringExtra("notification_key")
        val groupKey = intent.getStringExtra("notification_group_key")

        logNotification("NotificationBroadcast: notification cancel request event for action: ${intent.action}")
        if (notificationKey != null) {

            intent.action?.let { action ->
                when (NotificationIntentFactory.extractDeleteActionType(action)) {
                    NOTIFICATION_CANCELED_EVENT -> {
                        logNotification("NotificationBroadcast: single notification canceled $notificationKey")
                        // A single cancel without a group key is logged but not forwarded.
                        if (groupKey != null) {
                            notificationManager.cancelNotification(notificationKey, groupKey)
                        }
                    }
                    NOTIFICATION_SUBGROUP_CANCELED_EVENT -> {
                        logNotification("NotificationBroadcast: subgroup notification canceled $notificationKey")
                        if (groupKey != null) notificationManager.cancelSubGroupNotification(notificationKey, groupKey)
                    }
                    NOTIFICATION_GROUP_CANCELED_EVENT -> {
                        logNotification("NotificationBroadcast: group notification canceled $notificationKey")
                        // Group cancels need only the notification key, so they are forwarded even
                        // when the group key is missing.
                        notificationManager.cancelGroupNotification(notificationKey)
                    }
                    else -> logNotification("Unknown Action: $action")
                }
            }

        }
    }

    companion object {
        /**
         * These are the values expected from extractDeleteActionType, so they must stay in step
         * with what NotificationIntentFactory produces.
         */
        const val NOTIFICATION_CANCELED_EVENT = "notification_cancelled"
        const val NOTIFICATION_SUBGROUP_CANCELED_EVENT = "notification_subgroup_cancelled"
        const val NOTIFICATION_GROUP_CANCELED_EVENT = "notification_group_cancelled"
    }
}
