package com.alrolio.notifications.storage.actions

import com.alrolio.notifications.storage.models.NotificationPayload

/**
 * Interface for handling different notification lifecycle actions and queries.
 */
interface NotificationActions {

    // Notification Lifecycle

    /**
     * Called when a new notification is received.
     *
     * @param wixNotificationPayload The payload of the new notification.
     * @return The row ID of the inserted notification, Incase of success
     */
    suspend fun onNewNotificationReceived(wixNotificationPayload: NotificationPayload): Long

    /**
     * Called when a notification is opened.
     *
     * @param notificationId The ID of the notification being opened.
     * @param group Whether the notification is part of a group or should be handled as an individual.
     * @return List of notification payloads that were opened.
     */
    suspend fun onNotificationOpened(notificationId: String, group: Boolean): List<NotificationPayload>

    /**
     * Called when a notification is canceled.
     *
     * @param notificationId The ID of the notification being canceled.
     * @return List of canceled notification payloads.
     */
    suspend fun onNotificationCanceled(notificationId: String): List<NotificationPayload>

    /**
     * Called when a group of notifications is canceled.
     *
     * @param groupKey The group key of the notifications to cancel.
     * @return List of canceled notification payloads.
     */
    suspend fun onNotificationGroupCanceled(groupKey: String): List<NotificationPayload>

    /**
     * Called when a subgroup in a notification group is canceled.
     *
     * @param subGroupKey The subgroup key to cancel.
     * @param groupKey The group key containing the subgroup.
     * @return List of canceled notification payloads.
     */
    suspend fun onNotificationSubGroupCanceled(subGroupKey: String, groupKey: String): List<NotificationPayload>

    /**
     * Clears all notifications from storage.
     */
    suspend fun clear()

    // Queries and Retrieval

    /**
     * Retrieves a specific notification by ID.
     *
     * @param notificationId The ID of the notification to retrieve.
     * @return The notification payload, or null if not found.
     */
    suspend fun getNotificationById(notificationId: String): NotificationPayload?

    /**
     * Retrieves all notifications currently stored.
     *
     * @return List of all notification payloads.
     */
    suspend fun getAllNotifications(): List<NotificationPayload>

    /**
     * Retrieves all notifications belonging to a specific group.
     *
     * @param groupKey The group key to filter by.
     * @return List of notifications in the group.
     */
    suspend fun getNotificationsGroup(groupKey: String): List<NotificationPayload>

    /**
     * Retrieves all subgroups within a specific group.
     *
     * @param groupKey The group key to query.
     * @return Set of subgroup keys.
     */
    suspend fun getSubGroupsInGroup(groupKey: String): Set<String>

    /**
     * Retrieves all notifications belonging to a specific subgroup within a group.
     *
     * @param subGroupKey The subgroup key to filter by.
     * @param groupKey The group key containing the subgroup.
     * @return List of notifications in the subgroup.
     */
    suspend fun getNotificationsBySubGroup(subGroupKey: String, groupKey: String): List<NotificationPayload>

    /**
     * Gets the count of received notifications.
     *
     * @return Number of notifications stored.
     */
    suspend fun receivedNotificationsCount(): Int
}
