/*
 * Provides tagged debug, warning and error helpers that pass a level code to wixLog. wixLog sends
 * debug text to Logcat and sends warnings and errors through Sentry's Logcat adapter, writing a
 * null message as "null message".
 */
package com.alrolio.utilities

import android.util.Log

import io.sentry.android.core.SentryLogcatAdapter

private const val WIX_ONE_APP_TAG = "MainClient"
private const val LOG_LEVEL_DEBUG = 0
private const val LOG_LEVEL_WARN = 1
private const val LOG_LEVEL_ERROR = -1

fun logd(message: Any?, tag: String = WIX_ONE_APP_TAG) {
    wixLog(LOG_LEVEL_DEBUG, tag, message)
}

fun loge(message: Any?, tag: String = WIX_ONE_APP_TAG) {
    wixLog(LOG_LEVEL_ERROR, tag, message)
}

fun logw(message: Any?, tag: String = WIX_ONE_APP_TAG) {
    wixLog(LOG_LEVEL_WARN, tag, message)
}

private fun wixLog(level: Int, tag: String = WIX_ONE_APP_TAG, message: Any?) {
    // buildType is the literal "production", so the check below is false and no level produces
    // output as written.
    val buildType = "production".lowercase()
    // Logs disabled on production env
    if (buildType != "production") {
        when (level) {
            // Logcat log
            LOG_LEVEL_DEBUG -> {
                Log.d(tag, message?.toString() ?: "null message")
            }
            // Logged through Sentry
            LOG_LEVEL_ERROR -> {
                SentryLogcatAdapter.e(tag, message?.toString() ?: "null message")
            }
            // Logged through Sentry
            LOG_LEVEL_WARN -> {
                SentryLogcatAdapter.w(tag, message?.toString() ?: "null message")
            }
        }
    }
}
