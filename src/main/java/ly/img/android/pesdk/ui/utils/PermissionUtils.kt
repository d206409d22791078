/*
 * Checks permissions against a context and requests them through an editor's permission delegator.
 * Each request gets a new code from a counter, and its callback is stored under that code.
 * handleResult later removes the callback and calls it once with the outcome; it ignores codes it
 * never issued.
 */
package ly.img.android.pesdk.ui.utils

import android.content.Context
import android.content.pm.PackageManager
import ly.img.android.pesdk.ui.activity.BaseEditorBuilder

/**
 * Checks and requests runtime permissions; a request's answer comes back through [handleResult].
 */
object PermissionUtils {

    interface PermissionCallback {
        fun onPermissionDenied()
        fun onPermissionGranted()
    }

    private const val FIRST_REQUEST_CODE = 0x1E00

    private val pendingRequests = HashMap<Int, PermissionCallback>()
    private var nextRequestCode = FIRST_REQUEST_CODE

    @JvmStatic
    fun isPermissionGranted(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean =
        permissions.all { isPermissionGranted(context, it) }

    @JvmStatic
    fun requestPermissions(delegator: BaseEditorBuilder.PermissionDelegator, permissions: Array<String>, callback: PermissionCallback) {
        val requestCode = synchronized(pendingRequests) {
            // Takes the current code and advances the counter under the same lock, so concurrent
            // requests get different codes.
            nextRequestCode++.also { pendingRequests[it] = callback }
        }
        delegator.requestPermissions(permissions, requestCode)
    }

    /**
     * Hands the answer of a request made by [requestPermissions] to its callback; other request codes are ignored.
     */
    @JvmStatic
    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = synchronized(pendingRequests) { pendingRequests.remove(requestCode) } ?: return
        // Granted only when every permission has an answer and each answer is granted; for
        // example, two permissions with one denied, or empty arrays, go to onPermissionDenied.
        if (permissions.isNotEmpty() && grantResults.size == permissions.size && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted()
        } else {
            callback.onPermissionDenied()
        }
    }
}
