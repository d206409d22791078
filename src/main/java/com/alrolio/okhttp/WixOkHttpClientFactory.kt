/*
 * Builds the OkHttp client that React Native's networking module uses. It starts from the
 * provider's default builder and adds three network interceptors in order: logging, cookie
 * handling, then header rewriting. OkHttp runs them in that order, so logging sees each request
 * before the cookie and header interceptors change it. It also installs its own dispatcher with
 * raised concurrency limits.
 */
package com.alrolio.okhttp

import android.content.Context
import com.facebook.react.modules.network.OkHttpClientFactory
import com.facebook.react.modules.network.OkHttpClientProvider
import com.alrolio.okhttp.interceptors.HeaderTransformInterceptor
import com.alrolio.okhttp.interceptors.LoggingInterceptor
import com.alrolio.okhttp.interceptors.WixCookieInterceptor
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class WixOkHttpClientFactory(private val context: Context) : OkHttpClientFactory {
    companion object {
        private const val MAX_CONCURRENT_REQUESTS = 128
    }

    override fun createNewNetworkModuleClient(): OkHttpClient {
        val builder = OkHttpClientProvider.createClientBuilder(context)
                .addNetworkInterceptor(LoggingInterceptor())
                .addNetworkInterceptor(WixCookieInterceptor(context))
                .addNetworkInterceptor(HeaderTransformInterceptor(context))

        val dispatcher = Dispatcher()
        // OkHttp's dispatcher defaults to 64 requests in total and 5 per host, and both limits
        // here are set to 128. Because they match, one host can use the whole pool.
        dispatcher.maxRequests = MAX_CONCURRENT_REQUESTS
        dispatcher.maxRequestsPerHost = MAX_CONCURRENT_REQUESTS
        return builder.dispatcher(dispatcher).build()
    }

}
