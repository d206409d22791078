package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.NotificationPayload
import com.alrolio.utilities.GsonProvider

/**
 * One system notification, shown with the fields of its newest payload. Ordered by creation time.
 */
abstract class BaseNotification(latest: NotificationPayload) : Comparable<BaseNotification>, NotificationDataHolder {
    open val notificationId: String = latest.notificationId
    val createdAt: Long = latest.sentTime
    open val contentText: String = latest.contentText
    open val notificationTitle: String = latest.contentTitle
    val icon: String = latest.icon
    val groupKey: String = latest.groupKey
    val groupName: String = latest.groupName
    val style: String = latest.style
    val channelId: String = latest.channelId
    val sound: String = latest.sound

    override fun compareTo(other: BaseNotification): Int = createdAt.compareTo(other.createdAt)

    companion object {
        const val EXTRA_NOTIFICATION_ID = "extra_notification_id"
        const val EXTRA_IS_GROUP = "isGroup"

        /**
         * The payload's fields (as strings, like the push bundle), with the deeplink to open and
         * the id and kind that WixPushNotification.onOpened reads back.
         */
        fun dataMapOf(payload: NotificationPayload, deeplink: String, openedId: String, isGroup: Boolean): Map<String, Any?> {
            val fields = GsonProvider.gson.toJsonTree(payload).asJsonObject
            val map = fields.keySet().associateWith<String, Any?> { fields.get(it).asString }.toMutableMap()
            map["deeplink"] = deeplink.ifEmpty { payload.deeplink }
            map[EXTRA_NOTIFICATION_ID] = openedId
            map[EXTRA_IS_GROUP] = isGroup
            return map
        }
    }
}
