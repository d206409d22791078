package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.NotificationPayload

/**
 * The notifications of one subgroup (e.g. one conversation), oldest first, shown as one system
 * notification.
 */
class NotificationSubGroup(private val items: List<NotificationPayload>) :
    BaseNotification(items.max()), List<NotificationPayload> by items {
    private val latest = items.max()

    val subGroupKey: String = latest.subGroupKey
    val contentTextMany: String = latest.contentTextMany
    val senderId: String = latest.senderId
    val notificationCount: Int
        get() = items.size

    // Stable while the subgroup grows, so a new message replaces the subgroup's notification.
    override val notificationId: String = systemId(groupKey, subGroupKey)
    override val notificationTitle: String = latest.subGroupTitle.ifEmpty { latest.contentTitle }
    override val contentText: String = if (hasManyFormat()) contentTextMany else latest.contentText

    /**
     * Several notifications with a plural text ("3 new messages") show that text instead of the
     * lines.
     */
    fun hasManyFormat(): Boolean = notificationCount > 1 && latest.contentTextMany.isNotEmpty()

    override val dataMap: Map<String, Any?>
        get() = dataMapOf(latest, latest.subGroupDeeplink, latest.notificationId, false)

    override fun toString(): String = "subgroup $notificationId: $items"

    companion object {
        fun systemId(groupKey: String, subGroupKey: String) = "${groupKey}_$subGroupKey"
    }
}
