/*
 * Defines the request transforms that the header rules use. Each one takes a request and a context
 * and returns a new request. Most of them set a single header through overrideRequestHeader, so
 * running one again replaces the header instead of adding a second copy. AddXSRFFromCookie copies
 * the XSRF-TOKEN cookie from the WebView cookie store into the X-XSRF-TOKEN header, and only does
 * so when that cookie exists.
 */
package com.alrolio.okhttp.interceptors

import android.content.Context
import android.webkit.WebSettings
import androidx.annotation.StringRes
import com.alrolio.R
import java.nio.charset.Charset
import okhttp3.Request
import android.webkit.CookieManager

private const val USER_AGENT_KEY = "User-Agent"
private const val WIX_HEADER_KEY = "X-Wix-Mobile-App"
private const val MOBILE_APP_TYPE_HEADER_KEY = "Mobile_App_Type"
private const val MOBILE_BRANDED_APP_ID_HEADER_KEY = "Mobile_Branded_App_Id"
private const val X_WIX_MOBILE_APP_VERSION_HEADER_KEY = "X-Wix-Mobile-App-Version"
private const val WIX_HEADER_VALUE = "Wix"
private const val X_XSRF_TOKEN_KEY = "X-XSRF-TOKEN"

private const val XSRF_TOKEN = "XSRF-TOKEN"

/**
 * The string resource is read from the context at request time, not when the transform is created.
 */
private fun simpleStringResourceHeaderTransform(key: String, @StringRes resourceId: Int): (Request, Context) -> Request {
    return { request, context ->
        overrideRequestHeader(request, key, context.getString(resourceId))
    }
}

private fun overrideRequestHeader(request: Request, key: String, value: String): Request {
    // Requests are immutable, so newBuilder makes a modified copy. Removing the header and then
    // setting it leaves exactly one value for the key.
    return request.newBuilder().apply {
        removeHeader(key)
        header(key, value)
    }.build()
}

internal val MobileAppType = simpleStringResourceHeaderTransform(MOBILE_APP_TYPE_HEADER_KEY, R.string.mobile_app_type)

internal val MobileBrandedAppId = simpleStringResourceHeaderTransform(MOBILE_BRANDED_APP_ID_HEADER_KEY, R.string.mobile_branded_app_id)

internal val RequestHeaderVersionName = { request: Request, context: Context ->
    val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
    overrideRequestHeader(request, X_WIX_MOBILE_APP_VERSION_HEADER_KEY, "${context.getString(R.string.app_version_header_prefix)}/$versionName")
}

internal val OrangeBiCustomUserAgent = { request: Request, context: Context ->
    var overriddenRequest = request
    if ("production" == "development") {
        val userAgent: String = context.getString(R.string.orange_bi_user_agent)
        overriddenRequest = overrideRequestHeader(overriddenRequest, "User-Agent", userAgent)
    }
    overriddenRequest
}

internal val AddUserAgent = { request: Request, context: Context ->
    val defaultUserAgent = WebSettings.getDefaultUserAgent(context)
    overrideRequestHeader(request, USER_AGENT_KEY, "${String(defaultUserAgent.toByteArray(Charset.forName("ISO-8859-1")))} Wix/${com.alrolio.AppInfo.versionName}")
}

internal val AddWixHeader = { request: Request, _: Context ->
    overrideRequestHeader(request, WIX_HEADER_KEY, WIX_HEADER_VALUE)
}

internal val AddXSRFFromCookie = { request: Request, _: Context ->
    val cookieManager = CookieManager.getInstance()
    val cookies = cookieManager.getCookie(request.url.toUri().toString())
    val XSRFToken: String? = findCookie(cookies, XSRF_TOKEN)

    if (XSRFToken != null) overrideRequestHeader(request, X_XSRF_TOKEN_KEY, XSRFToken) else request
}
