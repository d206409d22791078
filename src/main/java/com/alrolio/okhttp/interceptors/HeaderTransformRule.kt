/*
 * Pairs a host regex with the request transforms to apply when the host matches.
 */
package com.alrolio.okhttp.interceptors

import android.content.Context
import okhttp3.Request

internal class HeaderTransformRule(
        val domainRegex: String,
        val functions: List<(Request, Context) -> Request>
)
