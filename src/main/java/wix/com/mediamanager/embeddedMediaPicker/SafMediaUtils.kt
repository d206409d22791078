@file:JvmName("SafMediaUtils")

package wix.com.mediamanager.embeddedMediaPicker

import android.content.Context
import android.net.Uri

/**
 * The saved tree URI is kept under this preferences file and key.
 */
private const val PREFS_NAME = "SafMediaGridPrefs"
private const val KEY_TREE_URI = "saved_tree_uri"
private const val BATCH_SIZE = 30
private const val GRID_COLUMNS = 3
private const val ITEM_MARGIN_PX = 1
/**
 * Six full rows of three columns, so 18 placeholder cells.
 */
private const val PLACEHOLDER_COUNT = GRID_COLUMNS * 6  // 18
private const val SAF_GRID_ITEM_TEST_ID_PREFIX = "saf_grid_item:"
private const val MAX_SAF_SCAN_DEPTH = 64

private val IMAGE_EXTENSIONS = setOf(".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic", ".heif")
private val VIDEO_EXTENSIONS = setOf(".mp4", ".mov", ".mkv", ".webm", ".avi", ".3gp", ".3g2", ".m4v", ".mpeg", ".mpg", ".ts", ".flv", ".wmv", ".ogv")

/** Newest items first; items with equal timestamps are ordered by their URI string. */
private val SAF_MEDIA_NEWEST_FIRST_COMPARATOR: Comparator<SafMediaItem> =
    compareByDescending<SafMediaItem> { it.sortTimestamp }.thenBy { it.uri.toString() }

/**
 * True if the display name, document id, or URI (last segment or path) contains a
 * URI-decoded segment, split on `/` and `:`, that starts with a dot.
 */
fun isHiddenSafPathSegment(displayName: String?, documentId: String?, uri: Uri?): Boolean {
    fun hasHiddenSegment(value: String?): Boolean {
        if (value == null) return false
        val decoded = Uri.decode(value)
        // Decoding first means an encoded `/` also splits. For example, "primary:DCIM/.thumbs"
        // yields "primary", "DCIM" and ".thumbs", which counts as hidden. A lone "." segment does
        // not count.
        return decoded.split('/', ':').any { segment ->
            segment.startsWith(".") && segment.length > 1
        }
    }
    return hasHiddenSegment(displayName) ||
        hasHiddenSegment(documentId) ||
        hasHiddenSegment(uri?.lastPathSegment) ||
        hasHiddenSegment(uri?.path)
}

private fun isVideoUri(context: Context, uri: Uri): Boolean {
    val mimeType = context.contentResolver.getType(uri)
    // A video MIME type decides at once. The lowercased extension is checked only when the
    // provider reports no type or a non-video one, so "CLIP.MP4" still matches.
    if (mimeType?.startsWith("video/") == true) return true
    // Falls back to the whole URI string when there is no last path segment.
    val path = (uri.lastPathSegment ?: uri.toString()).lowercase()
    return VIDEO_EXTENSIONS.any { path.endsWith(it) }
}

/**
 * Trims [label] and replaces tabs, line breaks, `/`, `:` and `\` with `_`.
 * A blank label becomes "unknown".
 */
fun sanitizeSafGridItemTestIdLabel(label: String): String {
    val trimmed = label.trim()
    // A blank label maps to "unknown", so the id never ends right after the prefix.
    if (trimmed.isEmpty()) return "unknown"
    val builder = StringBuilder(trimmed.length)
    for (ch in trimmed) {
        val mapped =
            when {
                ch == '\t' || ch == '\n' || ch == '\r' -> '_'
                // With separators replaced, the only `:` in a test id is the one ending the
                // prefix. For example, "a/b:c" becomes "a_b_c".
                ch == '/' || ch == ':' || ch == '\\' -> '_'
                else -> ch
            }
        builder.append(mapped)
    }
    return builder.toString()
}

/** Builds the test id of a SAF grid item from its sanitized [label]. */
fun safGridItemTestId(label: String): String =
    "$SAF_GRID_ITEM_TEST_ID_PREFIX${sanitizeSafGridItemTestIdLabel(label)}"

/**
 * Returns a new list. Ties on timestamp are broken by URI string, so the output order does not
 * depend on the input order.
 */
fun sortSafMediaItemsNewestFirst(items: List<SafMediaItem>): List<SafMediaItem> =
    items.sortedWith(SAF_MEDIA_NEWEST_FIRST_COMPARATOR)
