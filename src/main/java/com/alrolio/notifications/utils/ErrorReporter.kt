package com.alrolio.notifications.utils

import io.sentry.Sentry

/**
 * Reports notification failures to Sentry, tagged with their type, with the payload and any
 * missing mandatory fields as extras.
 */
object ErrorReporter {
    fun reportError(message: String, payload: String, type: String, exception: Exception, missingFields: List<String> = emptyList()) {
        NotificationUtils.logNotification("$type: $message")
        Sentry.captureException(exception) { scope ->
            scope.setTag("notificationErrorType", type)
            scope.setExtra("message", message)
            scope.setExtra("payload", payload)
            if (missingFields.isNotEmpty()) {
                scope.setExtra("missingFields", missingFields.joinToString(","))
            }
        }
    }
}
