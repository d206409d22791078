/*
 * Holds one notification channel's id, name, optional version, description and sound; key()
 * returns the id, and toString() renders the object as JSON through Gson.
 */
package com.alrolio.notifications.channels

import com.alrolio.utilities.GsonProvider

data class ChannelData(
    override val id: String,
    override var name: String,
    override val version: Int?,
    override var description: String?,
    override val sound: String?
) : NotificationChannel2 {

    override fun key(): String {
        return id
    }

    override fun toString(): String {
        return GsonProvider.gson.toJson(this)
    }
}
