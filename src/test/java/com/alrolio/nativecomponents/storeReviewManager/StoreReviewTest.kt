package com.alrolio.nativecomponents.storeReviewManager

import android.app.Activity
import android.os.Looper
import com.alrolio.nativecomponents.TestReactContext
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoreReviewTest {

    @Test
    fun reviewRequestWithoutThePlayStoreEndsQuietly() {
        val context = TestReactContext(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        context.onHostResume(activity)
        val module = StoreReviewPackage().createNativeModules(context).single() as StoreReviewModule

        // Play answers the review-flow request with PLAY_STORE_NOT_FOUND on this host; the module
        // must neither read a result from the failed request nor launch a review.
        module.requestReview()
        repeat(20) {
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
