/*
 * Builds Android Notification objects from payloads or from prepared groups and returns them in
 * one map, keyed by notification id or by a group's summary key. The grouped paths turn each
 * group's members into notifications: sub-groups get a count-aware style and single entries get a
 * plain or big-text style. When the group warrants one, a summary built from the group's greatest
 * member is put first. The per-group maps are then merged in order. Every notification starts in
 * newNotificationBuilder, which picks the system channel by channel id and sound. All non-summary
 * notifications also pass through createBasicNotification for the shared icon, colour, intents and
 * large icon.
 */
package com.alrolio.notifications.creators

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.alrolio.R
import com.alrolio.notifications.channels.ChannelsManager
import com.alrolio.notifications.models.BaseNotification
import com.alrolio.notifications.models.NotificationGroup
import com.alrolio.notifications.models.NotificationSubGroup
import com.alrolio.notifications.models.SingleNotification
import com.alrolio.notifications.storage.models.NotificationPayload
import com.alrolio.notifications.utils.ErrorReporter
import com.alrolio.notifications.utils.NotificationUtils.downloadIconBitmap
import com.alrolio.notifications.utils.NotificationUtils.html
import com.alrolio.notifications.utils.NotificationUtils.logNotification

object NotificationCreator {
    const val SIZE_LARGE_ICON_PX = 256

    /**
     * Payloads are bucketed by groupKey into NotificationGroup objects. The groups are sorted
     * ascending by each group's greatest member, using the members' own ordering, so the group
     * holding the overall greatest member is merged last. The fold starts from mutableMapOf(), a
     * LinkedHashMap, so iteration follows that group order. A key that repeats across groups keeps
     * the value from the later group.
     */
    private fun createNotificationsWithGrouping(
        context: Context,
        notifications: List<NotificationPayload>,
        updateSummaries: Boolean,
        channelsManager: ChannelsManager,
    ): Map<String, Notification> =
        notifications.asSequence()
            .groupBy(NotificationPayload::groupKey)
            .map { (_, notificationPayloads) ->
                NotificationGroup(
                    notificationPayloads,
                )
            }
            .sortedBy { notificationsGroup -> notificationsGroup.notifications.maxOrNull() }
            .map { notificationsGroup ->
                createSystemNotificationsForGroup(
                    context,
                    channelsManager,
                    notificationsGroup,
                    updateSummaries,
                )
            }
            .fold(mutableMapOf()) { accumulator, next ->
                accumulator.putAll(next)
                // Returning the same map makes the fold fill one map in place instead of building
                // a new one per group.
                accumulator
            }

    /**
     * Builds every member with isSilent false and drops members that are neither sub-groups nor
     * single notifications. For example, a group of three sub-groups with updateSummaries true
     * yields four entries: the summary followed by the three children.
     */
    private fun createSystemNotificationsForGroup(
        context: Context,
        channelsManager: ChannelsManager,
        notificationsGroup: NotificationGroup,
        updateSummaries: Boolean,
    ): Map<String, Notification> {
        // The whole group's member count, not the sub-group's own size, is passed to the sub-group
        // style.
        val notificationIdsToCreateTuples =
            notificationsGroup.notifications.mapNotNull { notification ->
                when (notification) {
                    is NotificationSubGroup -> Pair(
                        notification.notificationId,
                        createSingleNotificationForSubGroup(
                            context,
                            channelsManager,
                            notification,
                            notificationsGroup.notifications.size,
                            false,
                        ),
                    )

                    is SingleNotification -> Pair(
                        notification.notificationId,
                        createSingleNotification(context, channelsManager, notification),
                    )

                    else -> null
                }
            }.toMutableList()

        // This counts the entries actually built, not the group's members, so a group left with
        // one buildable entry gets no summary.
        if (updateSummaries && notificationIdsToCreateTuples.size > 1) {
            val summaryNotification =
                createNotificationGroupSummary(
                    context,
                    channelsManager,
                    notificationsGroup,
                    false,
                )
            // Inserting at index 0 makes the summary the first key when the map is iterated,
            // because toMap keeps list order.
            notificationIdsToCreateTuples.add(
                0,
                Pair(notificationsGroup.summaryKey, summaryNotification),
            )
        }

        // If two members share a notificationId, the later one replaces the earlier.
        return notificationIdsToCreateTuples.toMap()
    }

    /**
     * Only the first maxNotifications members become child notifications, but the summary check
     * and the count passed to sub-groups use the full group size. For example, 5 members with a
     * cap of 2 give 2 children plus a summary, and each sub-group is told there are 5. A cap of 0
     * still yields a summary when the group has more than one member. A negative cap makes subList
     * throw.
     */
    private fun createSystemNotificationsForGroup(
        context: Context,
        channelsManager: ChannelsManager,
        notificationsGroup: NotificationGroup,
        isSilent: Boolean,
        maxNotifications: Int,
    ): Map<String, Notification> {
        val notificationIdsToCreateTuples: MutableList<Pair<String, Notification>> =
            notificationsGroup.notifications.subList(
                0,
                Math.min(maxNotifications, notificationsGroup.notifications.size),
            )
                .mapNotNull { notification ->
                    when (notification) {
                        is NotificationSubGroup -> Pair(
                            notification.notificationId,
                            createSingleNotificationForSubGroup(
                                context,
                                channelsManager,
                                notification,
                                notificationsGroup.notifications.size,
                                isSilent,
                            ),
                        )

                        is SingleNotification -> Pair(
                            notification.notificationId,
                            createSingleNotification(
                                context,
                                channelsManager,
                                notification,
                                isSilent,
                            ),
                        )

                        else -> null
                    }
                }
                .toMutableList()

        // If we have more then 1 notifications in the group, we need to add a summary
        if (notificationsGroup.notifications.size > 1) {
            // The summary takes the same isSilent flag as the children.
            val summaryNotification =
                createNotificationGroupSummary(
                    context,
                    channelsManager,
                    notificationsGroup,
                    isSilent,
                )
            notificationIdsToCreateTuples.add(
                0,
                Pair(notificationsGroup.summaryKey, summaryNotification),
            )
        }
        // The logged count includes the summary when one was added.
        logNotification("group ${notificationsGroup.name} results ${notificationIdsToCreateTuples.size} notifications")
        return notificationIdsToCreateTuples.toMap()
    }

    /**
     * Groups are processed in the order given, with no sorting here. Their maps are merged so that
     * keys from later groups replace equal keys from earlier ones.
     */
    fun createNotificationsWithGrouping(
        context: Context,
        notificationsByGroup: List<NotificationGroup>,
        isSilent: Boolean,
        maxNotificationsInGroup: Int,
        channelsManager: ChannelsManager,
    ): Map<String, Notification> =
        notificationsByGroup.asSequence()
            .map { notificationsGroup ->
                createSystemNotificationsForGroup(
                    context,
                    channelsManager,
                    notificationsGroup,
                    isSilent,
                    maxNotificationsInGroup,
                )
            }
            .fold(mutableMapOf()) { accumulator, next ->
                accumulator.putAll(next)
                accumulator
            }

    /**
     * setShowWhen(false) hides the timestamp, but setWhen still stores createdAt on the
     * notification. Children join the group named by their own groupKey, while the summary uses
     * the NotificationGroup's key. GROUP_ALERT_CHILDREN lets this child alert within its group.
     */
    private fun createBasicNotification(
        context: Context,
        notification: BaseNotification,
        channelsManager: ChannelsManager,
        intent: PendingIntent?,
        deleteIntent: PendingIntent?,
        isSilent: Boolean,
    ): NotificationCompat.Builder {
        val builder =
            newNotificationBuilder(context, notification, channelsManager, isSilent)
                .setSmallIcon(R.drawable.drawableId)
                .setColor(ContextCompat.getColor(context, R.color.colorId2))
                .setContentIntent(intent)
                .setShowWhen(false)
                .setDeleteIntent(deleteIntent)
                .setWhen(notification.createdAt)
                .setContentText(html(notification.contentText))
                .setAutoCancel(true)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_CHILDREN)
                .setGroup(notification.groupKey)

        // With an empty title, no content title is set at all.
        if (notification.notificationTitle.isNotEmpty()) {
            builder.setContentTitle(html(notification.notificationTitle))
        }
        // An empty icon string skips the large icon entirely.
        if (notification.icon.isNotEmpty()) {
            // Any Exception while fetching the bitmap is reported and swallowed. The notification
            // is still built, only without a large icon.
            try {
                builder.setLargeIcon(
                    downloadIconBitmap(
                        notification.icon,
                        context,
                    ),
                )
            } catch (exception: Exception) {
                ErrorReporter.reportError(
                    exception.toString(),
                    notification.toString(),
                    "PushNotificationIconGetError",
                    exception,
                )
            }
        }
        return builder
    }

    private fun createNotificationGroupSummary(
        context: Context,
        channelsManager: ChannelsManager,
        notificationsGroup: NotificationGroup,
        isSilent: Boolean,
    ): Notification {
        // The !! throws on an empty group. Both callers only reach this point with more than one
        // member or entry. The summary's channel, sound and timestamp all come from this greatest
        // member.
        val latestNotificationInGroup = notificationsGroup.notifications.maxOrNull()!!
        val notificationStyle = NotificationStyleFactory.createGroupSummary(notificationsGroup)
        val intentFactory = NotificationIntentFactory
        val intent = intentFactory.createClickIntent(context, notificationsGroup)
        // The delete intent is keyed by the group key, so dismissing the summary refers to the
        // whole group.
        val deleteIntent = intentFactory.createDeleteGroupSummeryIntent(context, notificationsGroup.key)

        // GROUP_ALERT_SUMMARY lets the summary alert, mirroring the CHILDREN setting used on child
        // notifications.
        val summaryBuilder =
            newNotificationBuilder(
                context,
                latestNotificationInGroup,
                channelsManager,
                isSilent,
            )
                .setAutoCancel(true)
                .setShowWhen(true)
                .setContentIntent(intent)
                .setDeleteIntent(deleteIntent)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setColor(ContextCompat.getColor(context, R.color.colorId2))
                .setWhen(latestNotificationInGroup.createdAt)
                .setSmallIcon(R.drawable.drawableId)
                .setStyle(notificationStyle)
                .setGroup(notificationsGroup.key)
                .setGroupSummary(true)
        return summaryBuilder.build()
    }

    /**
     * isSilent defaults to false, which is what the summary-optional grouping path and the
     * no-grouping path rely on.
     */
    private fun createSingleNotification(
        context: Context,
        channelsManager: ChannelsManager,
        singleNotification: SingleNotification,
        isSilent: Boolean = false,
    ): Notification {
        val intentFactory = NotificationIntentFactory
        val clickIntent = intentFactory.createClickIntent(context, singleNotification)
        val deleteIntent = intentFactory.createDeleteIntent(context, singleNotification)
        val builder =
            createBasicNotification(
                context,
                singleNotification,
                channelsManager,
                clickIntent,
                deleteIntent,
                isSilent,
            )
        // Any non-empty style name is overridden with BigTextStyle. Without a style, the group
        // name is shown as sub text instead.
        if (singleNotification.style.isNotEmpty()) {
            val style =
                NotificationStyleFactory.createStyle(
                    context,
                    singleNotification,
                    forcedStyle = "BigTextStyle",
                )
            builder.setStyle(style)
        } else {
            builder.setSubText(singleNotification.groupName)
        }
        return builder.build()
    }

    /**
     * The sub-group keeps its own style name unless hasManyFormat() is true, in which case
     * BigTextStyle is used instead. The group-wide member count is passed on to the style factory.
     */
    private fun createSingleNotificationForSubGroup(
        context: Context,
        channelsManager: ChannelsManager,
        notificationsSubGroup: NotificationSubGroup,
        notificationCountInGroup: Int,
        isSilent: Boolean,
    ): Notification {
        val intentFactory = NotificationIntentFactory
        val clickIntent = intentFactory.createClickIntent(context, notificationsSubGroup)
        val deleteIntent = intentFactory.createDeleteSubGroupIntent(context, notificationsSubGroup)
        val builder =
            createBasicNotification(
                context,
                notificationsSubGroup,
                channelsManager,
                clickIntent,
                deleteIntent,
                isSilent,
            )
        var styleName = notificationsSubGroup.style

        if (notificationsSubGroup.hasManyFormat()) {
            styleName = "BigTextStyle"
        }

        val style =
            NotificationStyleFactory.createStyle(
                context,
                notificationsSubGroup,
                notificationCountInGroup,
                styleName,
            )

        builder.setStyle(style)
        return builder.build()
    }

    /**
     * The !! throws when getByIdAndSound finds no channel, so every channel id and sound pair used
     * by a notification must already be known to the ChannelsManager.
     */
    private fun newNotificationBuilder(
        context: Context,
        notification: BaseNotification,
        notificationChannelsManager: ChannelsManager,
        isSilent: Boolean = false,
    ): NotificationCompat.Builder {
        val systemChannel =
            notificationChannelsManager.getByIdAndSound(
                notification.channelId,
                notification.sound,
            )!!
        val builder =
            NotificationCompat.Builder(
                context,
                systemChannel.systemChannelId,
            )
        // Silence is only ever switched on here. A false flag leaves the builder's default
        // behaviour unchanged.
        if (isSilent) {
            builder.setSilent(true)
        }
        builder.setSortKey("createdAt")
        return builder
    }

    /**
     * summariesChanged becomes updateSummaries. Summaries are therefore only rebuilt when the
     * caller says they changed.
     */
    fun createNotifications(
        context: Context,
        notifications: List<NotificationPayload>,
        summariesChanged: Boolean,
        channelsManager: ChannelsManager,
    ): Map<String, Notification> =
        createNotificationsWithGrouping(context, notifications, summariesChanged, channelsManager)

    /**
     * No summaries are made, and every notification is built non-silent. Each one still gets
     * setGroup with its payload's groupKey through createBasicNotification.
     */
    fun createNotificationsNoGrouping(
        context: Context,
        notifications: List<NotificationPayload>,
        channelsManager: ChannelsManager,
    ): Map<String, Notification> {
        val singleNotifications = notifications.map(::SingleNotification)
        // associate keeps the last notification for a repeated notificationId. Iteration follows
        // the order of the input list.
        return singleNotifications.associate { single ->
            val (notificationId, createdNotification) =
                Pair(
                    single.notificationId,
                    createSingleNotification(context, channelsManager, single),
                )
            notificationId to createdNotification
        }
    }
}
