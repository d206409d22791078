/*
 * Holds one media entry: its URI, a sort timestamp and an optional display name.
 */
package wix.com.mediamanager.embeddedMediaPicker

import android.net.Uri

data class SafMediaItem(
    val uri: Uri,
    val sortTimestamp: Long,
    val displayName: String? = null,
)
