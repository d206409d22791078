/*
 * Shared log tag, a logging entry point and a helper that runs suspend blocks on the main thread.
 */
@file:JvmName("UtilsKt")

package wix.com.mediamanager.commons

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

const val GLOBAL_TAG = "WIX_MEDIA_PICKER"

fun log(message: String, error: Boolean = false, tag: String = GLOBAL_TAG) {
    // Intentionally a no-op.
}

/**
 * Launches in GlobalScope, so the block is tied to no lifecycle. Callers cancel it through the
 * returned Job.
 */
fun runOnUiThread(block: suspend () -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        block()
    }
}
