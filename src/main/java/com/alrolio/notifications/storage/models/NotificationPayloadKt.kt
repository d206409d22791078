/*
 * Returns the names of the five mandatory fields that hold empty strings, in a fixed order. An
 * empty list means all of them are set.
 */
package com.alrolio.notifications.storage.models

fun NotificationPayload.getMissingMandatoryFields(): List<String> {

    val missing = mutableListOf<String>()

    if (notificationId.isEmpty())
        missing.add("notificationId")

    if (channelId.isEmpty())
        missing.add("channelId")

    if (contentText.isEmpty())
        missing.add("contentText")

    if (deeplink.isEmpty())
        missing.add("deeplink")

    if (type.isEmpty())
        missing.add("type")

    return missing
}
