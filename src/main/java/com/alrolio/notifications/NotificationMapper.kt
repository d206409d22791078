package com.alrolio.notifications

import com.alrolio.notifications.storage.models.NotificationPayload

/**
 * Turns the store's rows into what the notification actions hand back: payloads oldest first, one
 * per notification id, and subgroup keys as a set.
 */
class NotificationMapper {
    fun toPayloads(rows: List<NotificationPayload>): List<NotificationPayload> = rows.distinct().sorted()

    fun toSubGroupKeys(rows: List<String>): Set<String> = rows.toSet()
}
