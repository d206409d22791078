/*
 * Seeds the WebView cookie store with a session cookie and an XSRF-TOKEN cookie for a URL when the
 * given cookie string lacks them. Both functions do nothing if the string is null, so a URL with
 * no cookies at all gets neither cookie.
 */
package com.alrolio.okhttp.interceptors

import android.webkit.CookieManager
import java.util.UUID

private const val WIX_BROWSER_SESS = "_wix_browser_sess"
private const val XSRF_TOKEN = "XSRF-TOKEN"

internal fun addWixBrowserSess(cookieManager: CookieManager, url: String, cookies: String?) {
    if (cookies != null) {
        val wixBrowserSess = findCookie(cookies, WIX_BROWSER_SESS)
        if (wixBrowserSess == null) {
            val name = WIX_BROWSER_SESS
            val value = UUID.randomUUID().toString()
            // The cookie is set as a bare name=value pair, with no path, domain or expiry
            // attributes.
            cookieManager.setCookie(url, "$name=$value")
        }
    }
}

internal fun addXSRFToken(cookieManager: CookieManager, url: String, cookies: String?) {
    if (cookies != null) {
        val XSRFToken = findCookie(cookies, XSRF_TOKEN)
        if (XSRFToken == null) {
            val time = System.currentTimeMillis() / 1000
            val name = XSRF_TOKEN
            // The value is whole seconds since the epoch, then a pipe, then a random UUID.
            val value = "${time}|${UUID.randomUUID()}"
            cookieManager.setCookie(url, "$name=$value")
        }
    }
}
