/*
 * Checks that swiping away a posted push through its delete intent removes the matching rows from
 * the Room store and updates the drawer, and that app-wide and per-channel block broadcasts are
 * reported as BI breadcrumbs. Pushes enter through WixPushNotification.onReceived, as on a real
 * delivery. dismiss() fires the delete intent, removes the system notification by hand as the
 * system itself would on a swipe, then idles the main looper so the receiver has run before the
 * asserts.
 */
package com.alrolio.notifications

import android.app.NotificationManager
import android.content.Intent
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder
import com.alrolio.reactnativenotifications.core.JsIOHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Dismissing shown notifications (their delete intents) and block-state broadcasts. */
@RunWith(RobolectricTestRunner::class)
class NotificationBroadcastReceiverTest : NotificationsTestBase() {

    private fun receive(id: String, vararg fields: Pair<String, String>) =
        WixPushNotification(app, pushBundle(id, *fields), AppLifecycleFacadeHolder.get(), JsIOHelper()).onReceived()

    private fun shownTags() = shadowOf(systemNotifications).activeNotifications.map { it.tag }.toSet()

    private fun dismiss(tag: String) {
        // single fails the test if no shown notification, or more than one, carries the tag.
        shadowOf(systemNotifications).activeNotifications.single { it.tag == tag }.notification.deleteIntent.send()
        // Sending the delete intent does not remove the posted notification, so it is cancelled
        // here with the same tag and id.
        systemNotifications.cancel(tag, WixNotificationManager.SYSTEM_NOTIFICATION_ID)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun dismissingRemovesFromTheStoreAndDropsALoneSummary() {
        receive("n1")
        receive("n2", "sentTime" to "2000")
        receive("m1", "subGroupKey" to "chat1", "sentTime" to "3000")
        // n1 and n2 are shown under their own ids, m1 under its group and subgroup keys joined as
        // g1_chat1, and the group adds a g1_summary notification.
        assertEquals(setOf("g1_summary", "n1", "n2", "g1_chat1"), shownTags())

        dismiss("n1")
        assertEquals(listOf("n2", "m1"), storedIds())
        assertEquals(setOf("g1_summary", "n2", "g1_chat1"), shownTags())

        // Once m1's subgroup is gone, only n2 is left in g1, so the summary disappears with it.
        dismiss("g1_chat1")
        assertEquals(listOf("n2"), storedIds())
        assertEquals(setOf("n2"), shownTags())

        receive("n3", "sentTime" to "4000")
        // Dismissing the summary deletes every stored row of group g1, here n2 and n3.
        dismiss("g1_summary")
        assertEquals(emptyList<String>(), storedIds())
    }

    @Test
    fun blockStateChangesAreReported() {
        app.sendBroadcast(Intent(NotificationManager.ACTION_APP_BLOCK_STATE_CHANGED)
            .setPackage(app.packageName).putExtra(NotificationManager.EXTRA_BLOCKED_STATE, true))
        app.sendBroadcast(Intent(NotificationManager.ACTION_NOTIFICATION_CHANNEL_BLOCK_STATE_CHANGED)
            .setPackage(app.packageName)
            .putExtra(NotificationManager.EXTRA_NOTIFICATION_CHANNEL_ID, "orders_general")
            .putExtra(NotificationManager.EXTRA_BLOCKED_STATE, false))
        ShadowLooper.idleMainLooper()

        // The app-wide block is reported with the channel "main".
        assertEquals(
            listOf(mapOf("channel" to "main", "isBlocked" to true), mapOf("channel" to "orders_general", "isBlocked" to false)),
            bi("permissionStateChanged"),
        )
    }
}
