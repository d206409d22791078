/*
 * Checks what reaches the drawer after received pushes. A lone push is shown by itself, with no
 * summary. Once the group has more entries, a summary carrying the group flag and the group name
 * is posted, the children join group g1, and a MessagingStyle subgroup holds both of its messages.
 * A click on the subgroup leads to MainActivity, carrying the id of the newest message.
 */
package com.alrolio.notifications

import android.app.Notification
import com.alrolio.MainActivity
import com.alrolio.reactnativenotifications.core.AppLifecycleFacadeHolder
import com.alrolio.reactnativenotifications.core.JsIOHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Received pushes shown in the drawer, grouped under a summary, with their styles and clicks. */
@RunWith(RobolectricTestRunner::class)
class NotificationPostingTest : NotificationsTestBase() {

    private fun receive(id: String, vararg fields: Pair<String, String>) =
        WixPushNotification(app, pushBundle(id, *fields), AppLifecycleFacadeHolder.get(), JsIOHelper()).onReceived()

    private fun shown(): Map<String, Notification> =
        shadowOf(systemNotifications).activeNotifications.associate { it.tag to it.notification }

    @Test
    fun groupIsShownUnderASummary() {
        receive("n1", "style" to "BigTextStyle")
        // A single notification in its group gets no summary.
        assertEquals(setOf("n1"), shown().keys)

        receive("m1", "subGroupKey" to "chat1", "subGroupTitle" to "Ann", "style" to "MessagingStyle", "sentTime" to "2000")
        receive("m2", "subGroupKey" to "chat1", "subGroupTitle" to "Ann", "style" to "MessagingStyle", "sentTime" to "3000")

        val shown = shown()
        assertEquals(setOf("g1_summary", "n1", "g1_chat1"), shown.keys)
        val summary = shown.getValue("g1_summary")
        assertTrue(summary.flags and Notification.FLAG_GROUP_SUMMARY != 0)
        // "Shop" is the groupName that pushBundle sets by default.
        assertEquals("Shop", summary.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString())
        assertEquals("g1", shown.getValue("n1").group)
        // m1 and m2 share subgroup chat1, so they are merged into one notification with two
        // messages.
        assertEquals(2, shown.getValue("g1_chat1").extras.getParcelableArray(Notification.EXTRA_MESSAGES)!!.size)

        // From API 31 a click opens MainActivity with the notification's data.
        val click = shadowOf(shown.getValue("g1_chat1").contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, click.component!!.className)
        // m2 has the later sentTime (3000 against 2000), so the click carries its id.
        assertEquals("m2", click.getBundleExtra("pushNotification")!!.getString("extra_notification_id"))
    }
}
