/*
 * Builds the expanded NotificationCompat style for a single notification or a subgroup, and a
 * plain summary style for a whole group. createStyle takes the forced style name if one is given,
 * otherwise the notification's own. It rejects any style other than BigTextStyle unless the
 * notification is a NotificationSubGroup, then dispatches to a builder. Subgroup styles show only
 * the last few entries: three for big text, five for inbox and messaging. The big text and inbox
 * styles add a "+N" line for the entries left out. When notificationCountInGroup is 1, every
 * builder also shows the group name as summary text or conversation title.
 */
package com.alrolio.notifications.creators

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import com.alrolio.notifications.models.BaseNotification
import com.alrolio.notifications.models.NotificationGroup
import com.alrolio.notifications.models.NotificationSubGroup
import com.alrolio.notifications.utils.ErrorReporter
import com.alrolio.notifications.utils.NotificationUtils

internal object NotificationStyleFactory {
    /**
     * The maximum number of subgroup entries shown by the inbox and messaging styles; big text
     * uses the smaller limit below.
     */
    private const val DEFAULT_LIMIT_PER_STYLE = 5
    private const val DEFAULT_LIMIT_BIG_TEXT_STYLE = 3

    private fun createSingleNotificationBigTextStyle(singleNotification: BaseNotification, notificationCountInGroup: Int): NotificationCompat.BigTextStyle {
        // The content text goes through NotificationUtils.html before display, as do the titles
        // and lines in the other builders.
        val bigTextStyle = NotificationCompat.BigTextStyle().bigText(NotificationUtils.html(singleNotification.contentText))

        // The group name is shown only when this is the only notification in its group.
        if (notificationCountInGroup == 1) {
            bigTextStyle.setSummaryText(singleNotification.groupName)
        }

        if (singleNotification.notificationTitle.isNotEmpty()) {
            bigTextStyle.setBigContentTitle(NotificationUtils.html(singleNotification.notificationTitle))
        }

        return bigTextStyle
    }

    private fun createSubGroupBigTextStyle(subGroupNotifications: NotificationSubGroup, notificationCountInGroup: Int): NotificationCompat.BigTextStyle {
        val bigTextStyle = NotificationCompat.BigTextStyle()

        if (notificationCountInGroup == 1) {
            bigTextStyle.setSummaryText(subGroupNotifications.groupName)
        }

        if (subGroupNotifications.notificationTitle.isNotEmpty()) {
            bigTextStyle.setBigContentTitle(NotificationUtils.html(subGroupNotifications.notificationTitle))
        }

        // If the subgroup provides contentTextMany, that text replaces the list of individual
        // lines.
        if (subGroupNotifications.hasManyFormat()) {
            bigTextStyle.bigText(NotificationUtils.html(subGroupNotifications.contentTextMany))
            return bigTextStyle
        }

        val strBuilder = StringBuilder()
        val subGroupCount = subGroupNotifications.notificationCount
        // For example, 7 notifications give restCount 4, so the last 3 lines are followed by "+4";
        // with 2 notifications restCount is -1 and no extra line is added.
        val restCount = subGroupCount - DEFAULT_LIMIT_BIG_TEXT_STYLE
        val restText = if (restCount > 0) "+$restCount" else ""
        val notifications = subGroupNotifications.takeLast(DEFAULT_LIMIT_BIG_TEXT_STYLE)

        // Lines are joined with '\n', with no newline after the last one.
        notifications.map { it.contentText }.forEachIndexed { index, line ->
            if (index == notifications.size - 1) {
                strBuilder.append(NotificationUtils.html(line))
            } else {
                strBuilder.append(NotificationUtils.html(line))
                strBuilder.append('\n')
            }
        }

        if (restText.isNotEmpty()) {
            strBuilder.append('\n')
            strBuilder.append(restText)
        }

        bigTextStyle.bigText(strBuilder.toString())
        return bigTextStyle
    }

    private fun createBigTextStyle(baseNotification: BaseNotification, notificationCountInGroup: Int): NotificationCompat.BigTextStyle {
        // NotificationSubGroup gets the multi-line version; any other BaseNotification gets the
        // single-text version.
        return when (baseNotification) {
            is NotificationSubGroup -> createSubGroupBigTextStyle(baseNotification, notificationCountInGroup)
            else -> createSingleNotificationBigTextStyle(baseNotification, notificationCountInGroup)
        }
    }

    private fun createInboxStyle(subGroupNotifications: NotificationSubGroup, notificationCountInGroup: Int): NotificationCompat.InboxStyle {
        val inboxStyle = NotificationCompat.InboxStyle()

        val subGroupCount = subGroupNotifications.notificationCount
        val restCount = subGroupCount - DEFAULT_LIMIT_PER_STYLE
        // Built even when restCount is zero or negative, but added only when positive; for
        // example, 8 notifications add "+3" after five lines.
        val restText = "+$restCount"
        val notifications = subGroupNotifications.takeLast(DEFAULT_LIMIT_PER_STYLE)

        notifications.map { it.contentText }.forEach { line ->
            NotificationUtils.logNotification("createInboxStyleSummary: add Line $line")
            inboxStyle.addLine(NotificationUtils.html(line))
        }

        if (restCount > 0) {
            inboxStyle.addLine(restText)
        }

        if (subGroupNotifications.notificationTitle.isNotEmpty()) {
            inboxStyle.setBigContentTitle(NotificationUtils.html(subGroupNotifications.notificationTitle))
        }

        if (notificationCountInGroup == 1) {
            inboxStyle.setSummaryText(subGroupNotifications.groupName)
        }

        NotificationUtils.logNotification("createInboxStyleSummary: for $subGroupNotifications")

        return inboxStyle
    }

    private fun createMessagingStyle(context: Context, subGroupNotifications: NotificationSubGroup, notificationCountInGroup: Int): NotificationCompat.MessagingStyle {
        NotificationUtils.logNotification("createMessagingStyle: ")

        // Serves as the MessagingStyle's own user; it has a name that is not empty, which
        // MessagingStyle requires of its user.
        val defaultPerson = Person.Builder()
                .setName(" ")
                .setKey("UniqueKey")
                .build()

        // All messages are attributed to this sender, with the subgroup title as name and senderId
        // as key.
        val personBuilder = Person.Builder()
        personBuilder.setName(NotificationUtils.html(subGroupNotifications.notificationTitle))
        personBuilder.setKey(subGroupNotifications.senderId)

        if (subGroupNotifications.icon.isNotEmpty()) {
            personBuilder.setUri(subGroupNotifications.icon)
            // If the download throws, the error is reported and the person is built without an
            // icon; a null bitmap also leaves the icon unset.
            try {
                val bitmap = NotificationUtils.downloadIconBitmap(subGroupNotifications.icon, context)

                if (bitmap != null) {
                    personBuilder.setIcon(IconCompat.createWithBitmap(bitmap))
                }
            } catch (ex: Exception) {
                ErrorReporter.reportError(ex.toString(), subGroupNotifications.toString(), "PushNotificationSubgroupIconGetError", ex)
            }
        }

        val person = personBuilder.build()
        val messagingStyle = NotificationCompat.MessagingStyle(defaultPerson)

        if (notificationCountInGroup == 1) {
            messagingStyle.conversationTitle = subGroupNotifications.groupName
        }

        // Each of the last five entries becomes a message with its own sentTime. Unlike the other
        // subgroup styles, no "+N" line is added for older entries.
        subGroupNotifications.takeLast(DEFAULT_LIMIT_PER_STYLE).map {
            NotificationCompat.MessagingStyle.Message(NotificationUtils.html(it.contentText), it.sentTime, person)
        }.forEach {
            messagingStyle.addMessage(it)
        }

        return messagingStyle
    }

    /**
     * The group summary shows only the group name as summary text and adds no lines.
     */
    fun createGroupSummary(notificationGroup: NotificationGroup): NotificationCompat.Style {
        val inboxStyle = NotificationCompat.InboxStyle()
        inboxStyle.setSummaryText(notificationGroup.name)
        return inboxStyle
    }

    fun createStyle(context: Context, baseNotification: BaseNotification, notificationCountInGroup: Int = 1, forcedStyle: String = ""): NotificationCompat.Style {
        val style = if (forcedStyle.isEmpty()) baseNotification.style else forcedStyle

        // Only subgroups may use a style other than BigTextStyle
        if ((style.isNotEmpty() && style != "BigTextStyle") && baseNotification !is NotificationSubGroup) {
            throw NotificationStyleSubGroupsOnlyException()
        }

        // The casts below cannot fail, because the check above lets only a NotificationSubGroup
        // reach them. Empty or unknown style names fall back to BigTextStyle.
        return when (style) {
            "BigTextStyle" -> createBigTextStyle(baseNotification, notificationCountInGroup)
            "MessagingStyle" -> createMessagingStyle(context, baseNotification as NotificationSubGroup, notificationCountInGroup)
            "InboxStyle" -> createInboxStyle(baseNotification as NotificationSubGroup, notificationCountInGroup)
            else -> createBigTextStyle(baseNotification, notificationCountInGroup)
        }
    }
}
