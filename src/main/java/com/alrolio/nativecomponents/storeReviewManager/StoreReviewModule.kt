/*
 * Asks the Play in-app review API for review information and, when that request succeeds and an
 * activity is in the foreground, launches the review flow on it. The call is fire-and-forget:
 * JavaScript gets no result, and a failed request or a missing activity just ends without a
 * review.
 */
package com.alrolio.nativecomponents.storeReviewManager

import android.annotation.SuppressLint
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory

class StoreReviewModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "StoreReviewManager"

    @ReactMethod
    @SuppressLint("ObsoleteSdkInt")
    fun requestReview() {
        var reviewInfo: ReviewInfo? = null
        val manager = ReviewManagerFactory.create(reactContext)
        val request = manager.requestReviewFlow()
        // The listener runs after the request completes, so currentActivity is read at that
        // moment, not when requestReview was called.
        request.addOnCompleteListener { resultInfo ->
            val info = if (resultInfo.isSuccessful) resultInfo.result else null
            reviewInfo = info
            if (info != null) {
                val activity = currentActivity
                if (activity != null) {
                    manager.launchReviewFlow(activity, info)
                }
            }
        }
    }
}
