package com.alrolio.notifications.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import androidx.core.text.HtmlCompat
import com.alrolio.notifications.channels.ChannelData
import com.alrolio.notifications.channels.NotificationChannel2
import java.net.URL

object NotificationUtils {
    private const val TAG = "WixNotifications"

    fun logNotification(message: String) {
        Log.d(TAG, message)
    }

    /**
     * Notification texts may hold simple html (bold, italic, line breaks).
     */
    fun html(text: String): CharSequence = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * Fetches the icon over the network, so it must not run on the main thread. Null when the data
     * is not an image.
     */
    fun downloadIconBitmap(url: String, context: Context): Bitmap? =
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }

    /**
     * A sound is a raw resource of that name; Uri.EMPTY when none is given or none exists.
     */
    fun getSoundUri(context: Context, sound: String?): Uri {
        if (sound.isNullOrEmpty()) return Uri.EMPTY
        val resourceId = context.resources.getIdentifier(sound, "raw", context.packageName)
        if (resourceId == 0) return Uri.EMPTY
        return Uri.parse("${ContentResolver.SCHEME_ANDROID_RESOURCE}://${context.packageName}/$resourceId")
    }

    /**
     * The static channel list. Its version is the one isChannelBlocked falls back to.
     */
    fun getWixNotificationChannels(): List<NotificationChannel2> = listOf(
        ChannelData(id = "notificationchannelid_general", name = "General", version = 80720, description = null, sound = "general")
    )
}
