package com.alrolio.notifications.channels

interface NotificationChannel2 {
    val id: String

    var name: String
    var description: String?

    val sound: String?
    val version: Int?

    /**
     * The system channel id is built from the id and the version, or from the id and the sound when no version is set.
     */
    val systemChannelId: String
        get() = getSystemChannelId(id, sound, version)

    companion object {
        // Version takes precedence over sound: "orders" with version 3 gives "orders_3"; with no
        // version and sound "ding", "orders_ding"; with neither, "orders_null".
        fun getSystemChannelId(id: String, sound: String?, version: Int?): String {
            return when (version == null) {
                true -> "${id}_${sound}"
                else -> "${id}_${version}"
            }
        }

        fun extractIdFromSystemChannelId(systemChannelId: String): String {
            // ids carrying the "_80720" marker only drop the marker, others drop their last "_" part
            if (systemChannelId.indexOf("_80720") > -1) {
                return systemChannelId.replace("_80720", "")
            }
            // "a_b_c" gives "a_b". An id with no "_" gives "", since its single part is removed.
            val items = systemChannelId.split("_").toMutableList()
            items.removeLast()
            return items.joinToString("_")
        }

        // Returns the last "_" part, which for versioned ids is the version, e.g. "orders_3" gives
        // "3"; without "_" it returns the whole string.
        fun extractSoundFromSystemChannelId(systemChannelId: String): String {
            return systemChannelId.split("_").last()
        }

        // version defaults to 0, not null, so its systemChannelId is "_0".
        data class NOOPNotificationChannel(
            override val id: String = "",
            override var name: String = "",
            override val version: Int? = 0,
            override var description: String? = "",
            override val sound: String? = ""
        ) : NotificationChannel2
    }

    /**
     * Keyed by id only, so channels differing just in sound or version share a key.
     */
    fun key(): String = id
}
