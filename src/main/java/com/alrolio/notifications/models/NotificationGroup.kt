package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.NotificationPayload

/**
 * The stored notifications of one group: a payload without a subgroup is a single notification,
 * the others are gathered by subgroup. Newest first.
 */
class NotificationGroup(payloads: List<NotificationPayload>) : NotificationDataHolder {
    private val latest = payloads.max()

    val key: String = latest.groupKey
    val name: String = latest.groupName
    val summaryKey: String = summaryKeyOf(key)

    val notifications: List<BaseNotification> =
        (payloads.filter { it.subGroupKey.isEmpty() }.map(::SingleNotification) +
            payloads.filter { it.subGroupKey.isNotEmpty() }
                .groupBy(NotificationPayload::subGroupKey)
                .map { (_, items) -> NotificationSubGroup(items.sorted()) })
            .sortedDescending()

    override val dataMap: Map<String, Any?>
        get() = BaseNotification.dataMapOf(latest, latest.groupDeeplink, key, true)

    companion object {
        fun summaryKeyOf(groupKey: String) = "${groupKey}_summary"
    }
}
