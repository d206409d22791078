/*
 * Stores two notifications in different groups and posts one system notification directly. It then
 * calls the drawer's e() and expects the system to show nothing and the store to hold no rows.
 */
package com.alrolio.notifications

import android.app.Notification
import com.alrolio.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** "Clear all" through the drawer that WixApplication.getPushNotificationsDrawer hands out. */
@RunWith(RobolectricTestRunner::class)
class WixNotificationDrawerTest : NotificationsTestBase() {

    @Test
    fun clearAllEmptiesTheDrawerAndTheStore() {
        onIo {
            actions.onNewNotificationReceived(payload("n1"))
            // The second row is in group g2, so the check covers more than one group.
            actions.onNewNotificationReceived(payload("n2", "groupKey" to "g2"))
        }
        // Posted straight to the system, not through the push path, with the manager's id and the
        // tag n1.
        systemNotifications.notify("n1", WixNotificationManager.SYSTEM_NOTIFICATION_ID,
            Notification.Builder(app, "notificationchannelid_general_80720").setSmallIcon(R.drawable.drawableId).build())

        WixNotificationDrawer(app).e()

        assertTrue(shadowOf(systemNotifications).allNotifications.isEmpty())
        assertEquals(0, onIo { actions.receivedNotificationsCount() })
    }
}
