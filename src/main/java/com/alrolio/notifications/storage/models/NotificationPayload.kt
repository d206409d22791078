package com.alrolio.notifications.storage.models

import android.os.Bundle
import androidx.room.Entity
import com.alrolio.utilities.GsonProvider

/**
 * A notifications abstraction data class
 */
@Entity(tableName = "wix_notifications", primaryKeys = ["notificationId"])
data class NotificationPayload(

    // An identifier of the notification - **MANDATORY!
    val notificationId: String,
    // Notification correlation ID
    val pingCorrelationId: String,

    // The notification Group Key
    val groupKey: String,
    // Title for notification group
    val groupName: String,
    // A subGroup identifier within the group
    val subGroupKey: String,
    // A subGroup title
    val subGroupTitle: String,
    // To indicate the Notification style
    val style: String,
    // An identifier of the notification sender
    val senderId: String,
    // The notification title
    val contentTitle: String,
    // The notification text - **MANDATORY!
    val contentText: String,
    // Plural form of content text
    val contentTextMany: String,
    // The Sound to play when the notification is received
    val sound: String,
    // The notification main icon
    val icon: String,
    // The notification general deeplink - **MANDATORY!
    val deeplink: String,
    // The notification deeplink of the group
    val groupDeeplink: String,
    // The notification deeplink of the sub group
    val subGroupDeeplink: String,
    // Notification data blob encoded as string
    val data: String,
    // Notification sent epoch time
    val sentTime: Long,

    // The notification channel Id - **MANDATORY!
    val channelId: String,

    // The notification type - **MANDATORY!
    val type: String,
    // The notification additional data, encoded as a JSON string
    val extraMetaData: String,
) : Comparable<NotificationPayload> {

    companion object {
        /**
         * Every mandatory field is empty, so getMissingMandatoryFields reports all five of them.
         */
        val EMPTY_INVALID_PAYLOAD =
            NotificationPayload("", "", "", "", "",
                "", "", "","",
                "", "",  "",
                "","", "", "", "",  0,
                "", "", ""
            )

        fun createFromBundle(bundle: Bundle): NotificationPayload {
            val json = GsonProvider.gson.toJson(bundle)
            return GsonProvider.gson.fromJson(json, NotificationPayload::class.java)
        }
    }

    /**
     * Parses extraMetaData on every call; returns null for an absent key and throws if the value
     * is not a string.
     */
    fun getExtraDataValueByKey(key: String): String? {
        val extraMetaDataMap =
            GsonProvider.gson.fromJson(extraMetaData, Map::class.java)
        return extraMetaDataMap.get(key) as String?
    }

    // Compact JSON description without the data blob, used by toString. Transient, so Gson
    // neither writes nor reads the delegate.
    @delegate:Transient
    private val sparseStringDescription: String by lazy {
        // Clears the data blob from the printed copy; computed once, which holds because every
        // field is val.
        val sparseNotificationPayload = this.copy(data = "")
        GsonProvider.gson.toJson(sparseNotificationPayload)
    }

    /**
     * Only the exact lowercase type "silent" counts.
     */
    fun isSilent() = type == "silent"
    
    /**
     * Orders by sentTime ascending; two different notifications with the same sentTime compare as
     * 0.
     */
    override fun compareTo(other: NotificationPayload): Int {
        if (sentTime > other.sentTime)
            return 1
        else if (sentTime < other.sentTime)
            return -1
        return 0
    }

    /**
     * Equality uses notificationId only, matching the primary key, so two payloads with the same
     * ID but different content count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        return this.notificationId == (other as NotificationPayload).notificationId
    }

    /**
     * Must stay consistent with equals, hashing the ID alone.
     */
    override fun hashCode(): Int {
        return notificationId.hashCode()
    }
    override fun toString(): String {
        return sparseStringDescription
    }
}
