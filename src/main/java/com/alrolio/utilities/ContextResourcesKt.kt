/*
 * Looks up a string resource by name at runtime, returning defaultValue when the identifier
 * resolves to 0.
 */
package com.alrolio.utilities

import android.content.Context

fun Context.getStringByName(name: String, defaultValue: String? = null): String? {
    val resourceId = resources.getIdentifier(name, "string", packageName)
    return if (resourceId > 0) resources.getString(resourceId) else defaultValue
}
