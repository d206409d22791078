/*
 * Implements NotificationActions over NotificationDao, with NotificationMapper turning list
 * results into distinct, sorted payloads and subgroup keys into a set. Each cancel method reads
 * its rows before deleting them, so the caller still gets what was removed and can cancel the
 * matching system notifications. onNotificationOpened picks which cancel to run from the group
 * flag and the stored payload's subgroup key.
 */
package com.alrolio.notifications.storage.actions

import com.alrolio.notifications.NotificationMapper
import com.alrolio.notifications.storage.db.NotificationDao
import com.alrolio.notifications.storage.models.NotificationPayload

/**
 * NotificationActions over the Room store. A removal hands back the payloads it removed.
 */
class RoomNotificationStorageActions(
    private val dao: NotificationDao,
    private val mapper: NotificationMapper,
) : NotificationActions {

    override suspend fun onNewNotificationReceived(wixNotificationPayload: NotificationPayload): Long =
        dao.addNotification(wixNotificationPayload)

    /**
     * Opening a group removes the group; opening a notification of a subgroup removes its
     * subgroup, since the subgroup is shown as one notification.
     */
    override suspend fun onNotificationOpened(notificationId: String, group: Boolean): List<NotificationPayload> {
        if (group) {
            return onNotificationGroupCanceled(notificationId)
        }
        // An id not in the store opens nothing: no delete runs and the caller gets an empty list.
        val opened = dao.geNotificationById(notificationId) ?: return emptyList()
        if (opened.subGroupKey.isNotEmpty()) {
            return onNotificationSubGroupCanceled(opened.subGroupKey, opened.groupKey)
        }
        return onNotificationCanceled(notificationId)
    }

    override suspend fun onNotificationCanceled(notificationId: String): List<NotificationPayload> {
        // Read before the delete; an unknown id gives an empty list, and the delete call still
        // runs.
        val canceled = listOfNotNull(dao.geNotificationById(notificationId))
        dao.deleteNotification(notificationId)
        return canceled
    }

    override suspend fun onNotificationGroupCanceled(groupKey: String): List<NotificationPayload> {
        // The mapper's list is built before the delete, so the returned payloads outlive the rows.
        val canceled = mapper.toPayloads(dao.getNotificationsByGroup(groupKey))
        dao.deleteNotificationsGroup(groupKey)
        return canceled
    }

    override suspend fun onNotificationSubGroupCanceled(subGroupKey: String, groupKey: String): List<NotificationPayload> {
        val canceled = mapper.toPayloads(dao.getNotificationsBySubGroup(subGroupKey, groupKey))
        dao.deleteNotificationsSubGroup(subGroupKey, groupKey)
        return canceled
    }

    override suspend fun clear() = dao.clear()

    override suspend fun getNotificationById(notificationId: String): NotificationPayload? =
        dao.geNotificationById(notificationId)

    override suspend fun getAllNotifications(): List<NotificationPayload> =
        mapper.toPayloads(dao.getAllNotifications())

    override suspend fun getNotificationsGroup(groupKey: String): List<NotificationPayload> =
        mapper.toPayloads(dao.getNotificationsByGroup(groupKey))

    override suspend fun getSubGroupsInGroup(groupKey: String): Set<String> =
        mapper.toSubGroupKeys(dao.getSubGroupsInGroup(groupKey))

    override suspend fun getNotificationsBySubGroup(subGroupKey: String, groupKey: String): List<NotificationPayload> =
        mapper.toPayloads(dao.getNotificationsBySubGroup(subGroupKey, groupKey))

    override suspend fun receivedNotificationsCount(): Int = dao.count()
}
