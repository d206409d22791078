/*
 * Builds a NotificationGroup from seven payloads in one subgroup plus one single payload. The
 * tests check how the group splits into a subgroup and a single, the summary text, and the
 * InboxStyle, BigTextStyle and MessagingStyle that NotificationStyleFactory makes for the
 * subgroup. extras() builds a real notification so that each style's content can be read back from
 * the extras. A single passed where a list style is asked for must throw.
 */
package com.alrolio.notifications

import android.app.Notification
import androidx.core.app.NotificationCompat
import com.alrolio.notifications.creators.NotificationStyleFactory
import com.alrolio.notifications.creators.NotificationStyleSubGroupsOnlyException
import com.alrolio.notifications.models.NotificationGroup
import com.alrolio.notifications.models.NotificationSubGroup
import com.alrolio.notifications.models.SingleNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A stored group as the notifications of its summary and children, and their styles. */
@RunWith(RobolectricTestRunner::class)
class NotificationStyleFactoryTest : NotificationsTestBase() {

    /**
     * A style writes its content into the extras only when a builder builds, and the build needs a
     * small icon.
     */
    private fun extras(style: NotificationCompat.Style) =
        NotificationCompat.Builder(app, "c").setSmallIcon(android.R.drawable.ic_dialog_info).setStyle(style).build().extras

    /**
     * m1..m7 get sentTime 1000..7000; the single gets 500, making it the oldest entry in the
     * group.
     */
    private val group = NotificationGroup(
        (1..7).map { payload("m$it", "subGroupKey" to "chat1", "subGroupTitle" to "Ann", "sentTime" to "${it * 1000}") } +
            payload("single", "sentTime" to "500")
    )

    @Test
    fun groupHoldsSubgroupsAndSinglesNewestFirst() {
        // The subgroup comes first because its newest entry (7000) is newer than the single (500).
        val (chat, single) = group.notifications
        assertTrue(chat is NotificationSubGroup && single is SingleNotification)
        chat as NotificationSubGroup
        assertEquals(7, chat.notificationCount)
        assertEquals("Ann", chat.notificationTitle)
        assertEquals("Shop", extras(NotificationStyleFactory.createGroupSummary(group)).getString(Notification.EXTRA_SUMMARY_TEXT))
    }

    @Test
    fun listStylesShowTheLastMessagesAndTheRestAsACount() {
        val chat = group.notifications.first()

        // With seven messages and the same third argument 2, InboxStyle shows five lines (m3..m7)
        // plus "+2" for m1 and m2. BigTextStyle shows three lines plus "+4".
        val inbox = extras(NotificationStyleFactory.createStyle(app, chat, 2, "InboxStyle"))
        assertEquals(listOf("Text m3", "Text m4", "Text m5", "Text m6", "Text m7", "+2"),
            inbox.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)!!.map { it.toString() })

        val bigText = extras(NotificationStyleFactory.createStyle(app, chat, 2, "BigTextStyle"))
        assertEquals("Text m5\nText m6\nText m7\n+4", bigText.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())

        val messaging = NotificationStyleFactory.createStyle(app, chat, 2, "MessagingStyle") as NotificationCompat.MessagingStyle
        // MessagingStyle keeps the same five newest messages as InboxStyle, with their sentTimes
        // as timestamps.
        assertEquals(listOf(3000L, 4000L, 5000L, 6000L, 7000L), messaging.messages.map { it.timestamp })
        // The sender is the subgroup's title.
        assertEquals("Ann", messaging.messages.first().person!!.name.toString())
    }

    @Test
    fun manyFormatReplacesTheLines() {
        // Two payloads in subgroup "s", where the newer one carries contentTextMany.
        val chat = NotificationGroup(
            listOf(payload("a", "subGroupKey" to "s"), payload("b", "subGroupKey" to "s", "sentTime" to "2000", "contentTextMany" to "<b>2</b> new messages"))
        ).notifications.single()

        val bigText = extras(NotificationStyleFactory.createStyle(app, chat, 1, "BigTextStyle"))
        // When contentTextMany is set, its text replaces the per-message lines, with the <b>
        // markup stripped out.
        assertEquals("2 new messages", bigText.getCharSequence(Notification.EXTRA_BIG_TEXT).toString())
    }

    @Test(expected = NotificationStyleSubGroupsOnlyException::class)
    fun onlySubgroupsTakeListStyles() {
        // The last entry is the SingleNotification, which is not a subgroup.
        NotificationStyleFactory.createStyle(app, group.notifications.last(), 2, "InboxStyle")
    }
}
