/*
 * Returns a cookie's value from a semicolon-separated cookie string, or null when the string is
 * null or no segment matches.
 */
package com.alrolio.okhttp.interceptors

fun findCookie(cookies: String?, cookieName: String): String? {
    if (cookies == null) return null
    cookies.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().forEach {
        // This is a substring test, so the first segment that contains the name anywhere is taken.
        if (it.contains(cookieName)) {
            val keyValue = it.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // For "a=b" this gives "b". A segment with no '=' gives the empty string, not null.
            return keyValue.getOrElse(1) { "" }
        }
    }
    return null
}
