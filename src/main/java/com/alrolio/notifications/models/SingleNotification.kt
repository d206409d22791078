/*
 * One stored payload shown as its own system notification; its click data carries the payload's
 * own deeplink and id, with isGroup false.
 */
package com.alrolio.notifications.models

import com.alrolio.notifications.storage.models.NotificationPayload

class SingleNotification(val payload: NotificationPayload) : BaseNotification(payload) {
    override val dataMap: Map<String, Any?>
        get() = dataMapOf(payload, payload.deeplink, payload.notificationId, false)

    override fun toString(): String = payload.toString()
}
