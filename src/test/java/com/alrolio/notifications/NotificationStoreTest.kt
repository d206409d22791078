/*
 * Calls RoomNotificationStorageActions directly, wrapped in onIo, and checks insert, replace by
 * id, count, lookups by group and subgroup, and the three kinds of cancel. Each cancel returns the
 * rows it deleted.
 */
package com.alrolio.notifications

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Room store through the actions WixApplication hands to WixNotificationManager. */
@RunWith(RobolectricTestRunner::class)
class NotificationStoreTest : NotificationsTestBase() {

    @Test
    fun insertQueryAndDeleteByIdGroupAndSubgroup() = onIo {
        actions.onNewNotificationReceived(payload("n1", "contentText" to "first"))
        actions.onNewNotificationReceived(payload("n3", "subGroupKey" to "chat1", "sentTime" to "3000"))
        actions.onNewNotificationReceived(payload("n2", "subGroupKey" to "chat1", "sentTime" to "2000"))
        actions.onNewNotificationReceived(payload("n4", "groupKey" to "g2"))
        // The same id again replaces the stored row.
        actions.onNewNotificationReceived(payload("n1", "contentText" to "second"))

        // Five inserts were made, but n1 was inserted twice, so four rows remain.
        assertEquals(4, actions.receivedNotificationsCount())
        assertEquals("second", actions.getNotificationById("n1")!!.contentText)
        assertEquals(setOf("chat1"), actions.getSubGroupsInGroup("g1"))
        // Rows come back ordered by sentTime: n2 (2000) comes before n3 (3000), even though n3 was
        // inserted first.
        assertEquals(listOf("n2", "n3"), actions.getNotificationsBySubGroup("chat1", "g1").map { it.notificationId })

        assertEquals(listOf("n1"), actions.onNotificationCanceled("n1").map { it.notificationId })
        assertEquals(listOf("n2", "n3"), actions.onNotificationSubGroupCanceled("chat1", "g1").map { it.notificationId })
        // n4 is the only row in g2; the rows of the default group g1 are not touched.
        assertEquals(listOf("n4"), actions.onNotificationGroupCanceled("g2").map { it.notificationId })
        // By this point each of the four rows has been removed by one of the cancels.
        assertEquals(0, actions.receivedNotificationsCount())
    }
}
