/*
 * Defines the operations for creating, looking up and checking Android notification channels, and
 * provides a do-nothing implementation.
 */
package com.alrolio.notifications.channels

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap

interface ChannelsManager {
    fun isChannelBlocked(channelId: String, sound: String? = null): Boolean
    fun createChannels()
    fun getChannelsDetailedPermission(): ReadableMap?
    fun getByIdAndSound(id: String, sound: String): NotificationChannel2?
    fun createChannelsDynamically(input: ReadableArray)

    companion object {
        // Created on first access and shared from then on, this implementation reports no channel
        // as blocked and offers no permission details. It answers every lookup with an empty
        // placeholder channel instead of null, and its create calls do nothing.
        val NOOPChannelsManager by lazy {
            object : ChannelsManager {
                override fun isChannelBlocked(channelId: String, sound: String?): Boolean = false
                override fun createChannels() {}
                override fun getChannelsDetailedPermission(): ReadableMap? = null
                override fun getByIdAndSound(id: String, sound: String): NotificationChannel2 {
                    return NotificationChannel2.Companion.NOOPNotificationChannel()
                }

                override fun createChannelsDynamically(input: ReadableArray) {}
            }
        }
    }
}
