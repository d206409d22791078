/*
 * Builds the PendingIntents that notifications fire when tapped or dismissed, and reads the
 * dismissal type back from an action string. Click intents carry the notification's data map as a
 * Bundle under EXTRA_PUSH_NOTIFICATION. Delete intents for a single notification, a subgroup or a
 * group target NotificationBroadcastReceiver with an action of the form "type/key" and the keys as
 * extras. extractDeleteActionType recovers the type from that action, so the receiver can tell the
 * three kinds apart. On SDK 31 or higher every PendingIntent built here is immutable.
 */
package com.alrolio.notifications.creators

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.os.bundleOf
import com.alrolio.MainActivity
import com.alrolio.notifications.NotificationBroadcastReceiver
import com.alrolio.notifications.models.NotificationDataHolder
import com.alrolio.notifications.models.NotificationSubGroup
import com.alrolio.notifications.models.SingleNotification
import com.alrolio.reactnativenotifications.core.ProxyService
import kotlin.random.Random

internal object NotificationIntentFactory {
    /**
     * Holds the notification, subgroup or group key that the receiver reads back; EXTRA_GROUP_KEY
     * holds the parent group's key.
     */
    const val EXTRA_KEY = "notification_key"
    const val EXTRA_GROUP_KEY = "notification_group_key"
    const val EXTRA_PUSH_NOTIFICATION = "pushNotification"
    /**
     * Every delete intent shares this request code, so PendingIntent matching tells them apart
     * only through the action, which is why the action includes the key.
     */
    private const val requestCode = 6667

    // Builds an action made of the type and the key, so that the delete intents of different
    // notifications, groups and subgroups are told apart
    private fun createDeleteAction(actionType:String, key: String):String {
        // For example, type "notification_cancelled" and key "a b" give
        // "notification_cancelled/a_b"; the replacement applies to the whole string.
        return "$actionType/$key".replace(" ", "_")
    }

    /**
     * Returns the currentFlag with FLAG_IMMUTABLE added for SDK 31 or higher.
     */
    private fun getFlags(currentFlag: Int): Int {
        var flags = currentFlag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = flags or PendingIntent.FLAG_IMMUTABLE
        }

        return flags
    }

    /**
     * This function creates an intent for when the user clicks a push notification.
     * On SDK 31 or higher the intent launches the main Activity, otherwise the given class.
     * It adds to the intent extras a bundle named 'pushNotification' that contains the notification data.
     */
    fun createClickIntent(context: Context, notificationsBundleHolder: NotificationDataHolder, cls: Class<*> = ProxyService::class.java): PendingIntent? {
        val intentClass = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MainActivity::class.java else cls
        val intent = Intent(context, intentClass)

        // Turns each dataMap entry into a pair so that bundleOf can pack the entries into one
        // Bundle by value type.
        val bundlePairs = notificationsBundleHolder.dataMap.map { it.key to it.value }.toTypedArray()
        intent.putExtra(EXTRA_PUSH_NOTIFICATION, bundleOf(*bundlePairs))

        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            TaskStackBuilder.create(context).run {
                addNextIntentWithParentStack(intent)
                // The current time truncated to Int serves as the request code, so separate click
                // intents usually get distinct codes and do not overwrite each other's extras;
                // FLAG_ONE_SHOT lets the intent fire only once.
                getPendingIntent(System.currentTimeMillis().toInt(), PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }
        } else {
            // A random request code keeps FLAG_UPDATE_CURRENT from replacing the extras of another
            // notification's pending click intent.
            PendingIntent.getService(context, Random.nextInt(), intent, getFlags(PendingIntent.FLAG_UPDATE_CURRENT))
        }

        return pendingIntent
    }


    fun createDeleteGroupSummeryIntent(appContext: Context, groupKey: String): PendingIntent? {
        val i = Intent(appContext.applicationContext, NotificationBroadcastReceiver::class.java)
        i.action = createDeleteAction("notification_group_cancelled", groupKey)
        i.putExtra(EXTRA_KEY, groupKey)
        // FLAG_CANCEL_CURRENT cancels any matching earlier PendingIntent and creates a new one
        // with these extras.
        return PendingIntent.getBroadcast(appContext.applicationContext, requestCode, i, getFlags(PendingIntent.FLAG_CANCEL_CURRENT))
    }

    fun createDeleteIntent(appContext: Context, singleNotification: SingleNotification): PendingIntent? {
        val i = Intent(appContext.applicationContext, NotificationBroadcastReceiver::class.java)
        i.action = createDeleteAction("notification_cancelled", singleNotification.notificationId)
        i.putExtra(EXTRA_KEY, singleNotification.notificationId)
        i.putExtra(EXTRA_GROUP_KEY, singleNotification.groupKey)

        return PendingIntent.getBroadcast(appContext.applicationContext, requestCode, i, getFlags(PendingIntent.FLAG_CANCEL_CURRENT))
    }

    fun createDeleteSubGroupIntent(appContext: Context, notificationsSubGroup: NotificationSubGroup): PendingIntent? {
        val i = Intent(appContext.applicationContext, NotificationBroadcastReceiver::class.java)
        i.action = createDeleteAction("notification_subgroup_cancelled", notificationsSubGroup.subGroupKey)
        i.putExtra(EXTRA_KEY, notificationsSubGroup.subGroupKey)
        i.putExtra(EXTRA_GROUP_KEY, notificationsSubGroup.groupKey)

        // Unlike the other delete intents, this one uses FLAG_UPDATE_CURRENT, so a matching
        // existing PendingIntent keeps its identity and only its extras are updated.
        return PendingIntent.getBroadcast(appContext.applicationContext, requestCode, i, getFlags(PendingIntent.FLAG_UPDATE_CURRENT))
    }

    fun extractDeleteActionType(action: String): String {
        // Only the text before the first "/" is checked, so a key that contains "/" has no effect.
        // For example, "notification_group_cancelled/g1" returns "notification_group_cancelled",
        // while an action with no known type, such as "other", is returned whole.
        val type = action.split("/")[0]
        return when (type) {
            "notification_subgroup_cancelled",
            "notification_group_cancelled",
            "notification_cancelled" -> type
            else -> action
        }
    }
}
