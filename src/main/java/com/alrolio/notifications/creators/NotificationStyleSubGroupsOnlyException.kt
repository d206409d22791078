package com.alrolio.notifications.creators

/**
 * Thrown when a style other than BigTextStyle is asked for a notification that is not a subgroup.
 */
class NotificationStyleSubGroupsOnlyException : IllegalArgumentException("Only subgroups may use a style other than BigTextStyle")
