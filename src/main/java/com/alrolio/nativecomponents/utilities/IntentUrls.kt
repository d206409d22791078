package com.alrolio.nativecomponents.utilities

/**
 * Parts of an `intent:` URL (`intent://…#Intent;scheme=…;package=<id>;end`).
 */
internal object IntentUrls {
    /** Group 1 is the id of the package the intent is meant for. */
    val packageRegex = Regex("package=([^;#]+)")
}
