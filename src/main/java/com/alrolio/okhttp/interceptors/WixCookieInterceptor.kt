package com.alrolio.okhttp.interceptors

import android.content.Context
import android.webkit.CookieManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Makes sure the WebView cookie store holds a browser session and an XSRF token for the request's
 * URL (only where it already holds cookies for it), then sends the request on unchanged.
 */
class WixCookieInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url.toString()
        val cookieManager = CookieManager.getInstance()
        val cookies = cookieManager.getCookie(url)
        addWixBrowserSess(cookieManager, url, cookies)
        addXSRFToken(cookieManager, url, cookies)
        return chain.proceed(request)
    }
}
