/*
 * Logs each request's URL and method before passing it down the chain, and logs the URL and HTTP
 * status once a response returns. If proceed throws, the exception propagates and no response line
 * is logged.
 */
package com.alrolio.okhttp.interceptors

import com.alrolio.utilities.logd
import okhttp3.Interceptor
import okhttp3.Response

class LoggingInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        logd("[okhttp] Request sent ${request.url}, ${request.method}")

        val response = chain.proceed(request)

        logd("[okhttp] Received response for ${response.request.url} with HTTP status code: ${response.code}")

        return response
    }
}
