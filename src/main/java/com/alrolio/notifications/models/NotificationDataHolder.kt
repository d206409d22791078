package com.alrolio.notifications.models

/**
 * What a click hands to the app, as the "pushNotification" extra of the click intent.
 */
interface NotificationDataHolder {
    val dataMap: Map<String, Any?>
}
