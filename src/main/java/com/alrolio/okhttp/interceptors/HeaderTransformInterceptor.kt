/*
 * Rewrites the headers of each outgoing request using an ordered list of rules, each of which
 * pairs a host regex with transform functions. Every matching rule runs its functions in sequence,
 * and each function receives the previous one's output, so a later transform can overwrite a
 * header set earlier. The final request is then passed down the chain.
 */
package com.alrolio.okhttp.interceptors

import android.content.Context
import java.net.CookieHandler
import java.net.CookieManager
import okhttp3.Interceptor
import okhttp3.Response

class HeaderTransformInterceptor(
        val context: Context
) : Interceptor {

    init {
        // Each new instance replaces the process-wide default CookieHandler with a fresh in-memory
        // java.net.CookieManager.
        CookieHandler.setDefault(CookieManager())
    }

    private val wixHeadersTransformers = listOf(
            HeaderTransformRule(
                    ".*",
                    listOf(
                            AddUserAgent,
                            MobileAppType,
                            MobileBrandedAppId,
                            RequestHeaderVersionName,
                            AddWixHeader
                    )
            ),
            HeaderTransformRule(
                    ".*\\.wix\\.com.*",
                    listOf(AddXSRFFromCookie)
            ),
            HeaderTransformRule(
                    "frog.alrolio.com",
                    listOf(OrangeBiCustomUserAgent)
            )
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()

        wixHeadersTransformers.forEach { rule ->
            if (request.url.host.matches(Regex(rule.domainRegex))) {
                rule.functions.forEach { transform ->
                    request = transform(request, this.context)
                }
            }
        }

        return chain.proceed(request)
    }
}
