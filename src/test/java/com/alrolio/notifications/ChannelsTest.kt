/*
 * Checks the notification channels that WixNotificationManager makes at start and when JS replaces
 * them, through NotificationsTestBase's system NotificationManager and the "notification_channels"
 * preferences. The static channel's id carries a version suffix, and the stored version decides
 * whether start replaces the channel. Dynamic channels from JS carry a sound suffix, "_general" by
 * default, and set use_dynamic_channels. The blocked check reads a payload's channel and sound.
 */
package com.alrolio.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.alrolio.notifications.channels.SystemChannelManager
import com.alrolio.utilities.SingletonHolder
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Channels as WixNotificationManager sets them up at start and as JS replaces them. */
@RunWith(RobolectricTestRunner::class)
class ChannelsTest : NotificationsTestBase() {
    private val prefs get() = app.getSharedPreferences("notification_channels", Context.MODE_PRIVATE)

    private fun channelIds() = systemNotifications.notificationChannels.map { it.id }.sorted()

    @Test
    fun staticChannelOfAnOlderVersionIsReplaced() {
        // At start only the static channel exists, its id suffixed with the version that the
        // preferences keep.
        assertEquals(listOf("notificationchannelid_general_80720"), channelIds())

        // As a start after an update that changed the channel's version.
        prefs.edit().putInt("notificationchannelid_general", 3).commit()
        systemNotifications.deleteNotificationChannel("notificationchannelid_general_80720")
        systemNotifications.createNotificationChannel(NotificationChannel("notificationchannelid_general_3", "General", NotificationManager.IMPORTANCE_DEFAULT))
        // Clearing SingletonHolder's instance makes getInstance build a new SystemChannelManager,
        // which reads the preferences again on initialize.
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(SystemChannelManager.Companion, null)
        WixNotificationManager.getInstance().initialize(app, actions)

        // The older channel is gone and the current one is back, with the stored version moved up
        // to match.
        assertEquals(listOf("notificationchannelid_general_80720"), channelIds())
        assertEquals(80720, prefs.getInt("notificationchannelid_general", 0))
    }

    @Test
    fun dynamicChannelsReplaceTheStaticOnes() {
        val manager = WixNotificationManager.getInstance()
        // A duplicate id keeps its first entry ("Orders"), and an id without a name is named from
        // its id, with underscores as spaces.
        manager.setNotificationChannels(JavaOnlyArray.of(
            JavaOnlyMap.of("id", "orders", "name", "Orders", "description", "Order updates"),
            JavaOnlyMap.of("id", "orders", "name", "Again"),
            JavaOnlyMap.of("id", "order_updates"),
        ))

        // The static channel is gone; only the "_general" channels of the dynamic ids remain,
        // sorted here.
        assertEquals(listOf("order_updates_general", "orders_general"), channelIds())
        assertEquals("Orders", systemNotifications.getNotificationChannel("orders_general").name)
        assertEquals("order updates", systemNotifications.getNotificationChannel("order_updates_general").name)
        assertTrue(prefs.getBoolean("use_dynamic_channels", false))

        // A sound not seen before makes its channel on the fly, named with the sound's suffix.
        SystemChannelManager.getInstance(app).getByIdAndSound("orders", "chat")
        // The sound's channel is named from the id, not from the channel's name "Orders".
        assertEquals("orders (chat)", systemNotifications.getNotificationChannel("orders_chat").name)
    }

    @Test
    fun blockedCheckFallsBackToTheStaticChannel() {
        val manager = WixNotificationManager.getInstance()
        // A payload on the static channel with a sound that has no channel; while the static
        // channel is at default importance it is not blocked.
        val chatInGeneral = payload("n1", "channelId" to "notificationchannelid_general", "sound" to "chat")
        assertFalse(manager.isChannelBlocked(chatInGeneral))

        systemNotifications.createNotificationChannel(
            NotificationChannel("notificationchannelid_general_80720", "General", NotificationManager.IMPORTANCE_NONE)
        )
        // Once the versioned static channel has importance NONE, the chat payload counts as
        // blocked: the check falls back to the static channel.
        assertTrue(manager.isChannelBlocked(chatInGeneral))
    }
}
