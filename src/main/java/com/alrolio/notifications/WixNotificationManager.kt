/*
 * Process-wide singleton from getInstance that needs initialize before any other call, since
 * context and notificationActions are lateinit and throw until set. Each action first changes the
 * store through NotificationActions inside runBlocking on Dispatchers.IO, so the calling thread
 * waits. It then cancels or posts system notifications with NotificationManagerCompat under tags,
 * all sharing one numeric id. Removals return the payloads they deleted, which drive the cancels,
 * and refreshGroup reposts what is left of a group; BI events become Sentry breadcrumbs.
 */
package com.alrolio.notifications

import android.app.Notification
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.alrolio.notifications.channels.ChannelsManager
import com.alrolio.notifications.channels.SystemChannelManager
import com.alrolio.notifications.creators.NotificationCreator
import com.alrolio.notifications.models.NotificationGroup
import com.alrolio.notifications.models.NotificationSubGroup
import com.alrolio.notifications.storage.actions.NotificationActions
import com.alrolio.notifications.storage.models.NotificationPayload
import com.alrolio.notifications.storage.models.getMissingMandatoryFields
import com.alrolio.notifications.utils.NotificationUtils.logNotification
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import io.sentry.Breadcrumb
import io.sentry.Sentry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The app's push notifications: the store of received notifications, their channels, the system
 * notifications shown for them and the BI events about them. System notifications are posted
 * under a tag: the notification id, the subgroup's id or the group's summary key.
 */
class WixNotificationManager private constructor() {
    private lateinit var context: Context
    private lateinit var notificationActions: NotificationActions
    private var channelsManager: ChannelsManager = ChannelsManager.NOOPChannelsManager
    private var userId: String? = null

    val detailedPushPermissionState: ReadableMap?
        get() = channelsManager.getChannelsDetailedPermission()

    fun initialize(context: Context, notificationActions: NotificationActions) {
        this.context = context
        this.notificationActions = notificationActions
        // Notification channels exist only from Android O (API 26), so older versions keep the
        // no-op manager.
        channelsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SystemChannelManager.getInstance(context)
        } else {
            ChannelsManager.NOOPChannelsManager
        }
        channelsManager.createChannels()
    }

    fun setNotificationChannels(channels: ReadableArray) {
        channelsManager.createChannelsDynamically(channels)
    }

    fun setUserIdOnRegister(userId: String?) {
        this.userId = userId
    }

    fun areNotificationsEnabled(): Boolean = NotificationManagerCompat.from(context).areNotificationsEnabled()

    fun notificationIsValid(payload: NotificationPayload): Boolean = payload.getMissingMandatoryFields().isEmpty()

    fun isChannelBlocked(payload: NotificationPayload): Boolean =
        channelsManager.isChannelBlocked(payload.channelId, payload.sound)

    /**
     * Stores the notification, then shows its group anew (or the notification alone when it has no group).
     */
    fun notifyWithNewNotification(payload: NotificationPayload) {
        // The store write and the reload of the group run on the IO dispatcher while the caller
        // waits; the payload is stored before the group is read, so it is part of what gets built.
        val notifications = runBlocking(Dispatchers.IO) {
            notificationActions.onNewNotificationReceived(payload)
            if (payload.groupKey.isEmpty()) {
                NotificationCreator.createNotificationsNoGrouping(context, listOf(payload), channelsManager)
            } else {
                // The whole group is read back and rebuilt, so posting replaces each tag already
                // shown for it instead of only adding the new one.
                NotificationCreator.createNotifications(context, notificationActions.getNotificationsGroup(payload.groupKey), true, channelsManager)
            }
        }
        post(notifications)
    }

    fun notificationOpened(notificationId: String, isGroup: Boolean) {
        val opened = runBlocking(Dispatchers.IO) { notificationActions.onNotificationOpened(notificationId, isGroup) }
        opened.forEach { cancelSystemNotifications(it) }
        if (isGroup) {
            // For a group the notificationId argument is the group key, so its summary is
            // cancelled too; no refresh is needed because the whole group left the store.
            cancelSystemNotification(NotificationGroup.summaryKeyOf(notificationId))
        } else {
            // Only the first removed payload's group is refreshed; opening a lone notification or
            // a subgroup removes rows of a single group, so one refresh covers it.
            opened.firstOrNull()?.let { refreshGroup(it.groupKey) }
        }
        sendBi("notificationOpened", mapOf("notificationId" to notificationId, "isGroup" to isGroup, "opened" to opened.size))
    }

    fun cancelNotification(notificationKey: String, groupKey: String) {
        // Only that one stored row is deleted; the system notification is cancelled by the key
        // given, which has to match the tag it was posted under.
        runBlocking(Dispatchers.IO) { notificationActions.onNotificationCanceled(notificationKey) }
        cancelSystemNotification(notificationKey)
        refreshGroup(groupKey)
    }

    fun cancelSubGroupNotification(subGroupKey: String, groupKey: String) {
        runBlocking(Dispatchers.IO) { notificationActions.onNotificationSubGroupCanceled(subGroupKey, groupKey) }
        // The subgroup was posted as one notification under groupKey_subGroupKey, e.g. chat_42 for
        // group chat and subgroup 42.
        cancelSystemNotification(NotificationSubGroup.systemId(groupKey, subGroupKey))
        refreshGroup(groupKey)
    }

    fun cancelGroupNotification(groupKey: String) {
        val canceled = runBlocking(Dispatchers.IO) { notificationActions.onNotificationGroupCanceled(groupKey) }
        // Cancels every member and subgroup tag, then the summary; no refresh follows because
        // nothing of the group remains in the store.
        canceled.forEach { cancelSystemNotifications(it) }
        cancelSystemNotification(NotificationGroup.summaryKeyOf(groupKey))
    }

    fun removeAllNotifications() {
        runBlocking(Dispatchers.IO) { notificationActions.clear() }
        NotificationManagerCompat.from(context).cancelAll()
    }

    fun sendBiNotificationReceived(
        payload: NotificationPayload,
        notificationsEnabled: Boolean,
        isChannelBlocked: Boolean,
        dismissReason: String?,
    ) {
        // shown is true exactly when dismissReason is null, and that null dismissReason is then
        // left out of the breadcrumb by sendBi.
        sendBi(
            "notificationReceived", mapOf(
                "notificationId" to payload.notificationId,
                "pingCorrelationId" to payload.pingCorrelationId,
                "type" to payload.type,
                "channelId" to payload.channelId,
                "notificationsEnabled" to notificationsEnabled,
                "channelBlocked" to isChannelBlocked,
                "shown" to (dismissReason == null),
                "dismissReason" to dismissReason,
            )
        )
    }

    fun sendBiPermissionStateChanged(channel: String, isBlocked: Boolean) {
        sendBi("permissionStateChanged", mapOf("channel" to channel, "isBlocked" to isBlocked))
    }

    /**
     * After a removal: a group left with fewer than two shown notifications loses its summary; the
     * rest are shown again, silently.
     */
    private fun refreshGroup(groupKey: String) {
        if (groupKey.isEmpty()) return
        val remaining = runBlocking(Dispatchers.IO) { notificationActions.getNotificationsGroup(groupKey) }
        // The summary stays only while at least two entries remain, a subgroup counting as one:
        // three messages of one subgroup make a single entry, so the summary is cancelled.
        if (remaining.isEmpty() || NotificationGroup(remaining).notifications.size < 2) {
            cancelSystemNotification(NotificationGroup.summaryKeyOf(groupKey))
        }
        if (remaining.isNotEmpty()) {
            // The remaining entries are rebuilt with grouping, passing MAX_NOTIFICATIONS_IN_GROUP
            // (5) as the cap, and reposted under their tags.
            post(runBlocking(Dispatchers.IO) {
                NotificationCreator.createNotificationsWithGrouping(
                    context, listOf(NotificationGroup(remaining)), true, MAX_NOTIFICATIONS_IN_GROUP, channelsManager
                )
            })
        }
    }

    private fun post(notifications: Map<String, Notification>) {
        val notificationManager = NotificationManagerCompat.from(context)
        // Every system notification shares SYSTEM_NOTIFICATION_ID, so the tag alone tells them
        // apart, and posting an existing tag replaces that notification.
        notifications.forEach { (tag, notification) -> notificationManager.notify(tag, SYSTEM_NOTIFICATION_ID, notification) }
    }

    private fun cancelSystemNotifications(payload: NotificationPayload) {
        cancelSystemNotification(payload.notificationId)
        if (payload.subGroupKey.isNotEmpty()) {
            // A payload in a subgroup is shown inside the subgroup's notification, so that tag is
            // cancelled as well.
            cancelSystemNotification(NotificationSubGroup.systemId(payload.groupKey, payload.subGroupKey))
        }
    }

    private fun cancelSystemNotification(tag: String) {
        NotificationManagerCompat.from(context).cancel(tag, SYSTEM_NOTIFICATION_ID)
    }

    /**
     * BI events go to Sentry as breadcrumbs of the "notifications.bi" category, with the user id.
     */
    private fun sendBi(event: String, data: Map<String, Any?>) {
        logNotification("BI $event $data")
        val breadcrumb = Breadcrumb(event).apply {
            category = BI_CATEGORY
            // Null values are skipped, so an absent field is missing from the breadcrumb rather
            // than stored as null.
            data.forEach { (key, value) -> if (value != null) setData(key, value) }
            userId?.let { setData("userId", it) }
        }
        Sentry.addBreadcrumb(breadcrumb)
    }

    companion object {
        const val SYSTEM_NOTIFICATION_ID = 1
        const val BI_CATEGORY = "notifications.bi"
        const val MAX_NOTIFICATIONS_IN_GROUP = 5

        private val manager by lazy { WixNotificationManager() }

        fun getInstance(): WixNotificationManager = manager
    }
}
