/*
 * Declares the Room queries over the wix_notifications table, where each row is a
 * NotificationPayload keyed by notificationId. Room generates the implementation. None of the
 * methods suspend, so each call blocks its thread.
 */
package com.alrolio.notifications.storage.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.alrolio.notifications.storage.models.NotificationPayload

@Dao
interface NotificationDao {

    /**
     * An insert whose notificationId already exists replaces the old row instead of failing, and
     * the new row ID is returned.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addNotification(notificationPayload: NotificationPayload): Long

    @Query("DELETE FROM wix_notifications")
    fun clear()

    @Query("SELECT * FROM wix_notifications WHERE notificationId = :notificationId")
    fun geNotificationById(notificationId: String): NotificationPayload?

    @Query("SELECT * FROM wix_notifications")
    fun getAllNotifications(): List<NotificationPayload>

    @Query("SELECT * FROM wix_notifications WHERE groupKey=:groupKey")
    fun getNotificationsByGroup(groupKey: String): List<NotificationPayload>

    /**
     * DISTINCT lists each subgroup key once. Rows with an empty subGroupKey are left out, so
     * notifications without a subgroup never show up as an "" subgroup.
     */
    @Query("SELECT DISTINCT subGroupKey FROM wix_notifications WHERE subGroupKey != '' AND groupKey=:groupKey")
    fun getSubGroupsInGroup(groupKey: String): List<String>

    @Query("SELECT * FROM wix_notifications WHERE subGroupKey=:subGroupKey AND groupKey=:groupKey")
    fun getNotificationsBySubGroup(subGroupKey: String, groupKey: String): List<NotificationPayload>

    /**
     * Returns how many rows were deleted, so 0 means no notification had this ID.
     */
    @Query("DELETE FROM wix_notifications WHERE notificationId = :id")
    fun deleteNotification(id: String): Int

    @Query("DELETE FROM wix_notifications WHERE groupKey = :groupKey")
    fun deleteNotificationsGroup(groupKey: String): Int

    /**
     * Both keys must match, so the same subGroupKey under another group is left untouched.
     */
    @Query("DELETE FROM wix_notifications WHERE subGroupKey = :subGroupKey AND groupKey = :groupKey")
    fun deleteNotificationsSubGroup(subGroupKey: String, groupKey: String): Int

    @Query("SELECT COUNT(*) FROM wix_notifications")
    fun count(): Int
}
