/*
 * Drives the SMS receiver module as React Native gets it from its package, playing Play services'
 * SMS Retriever with broadcasts on the main looper. retrieverStarted runs the module's private
 * registerReceiver, as its success listener would, and only after that call do the retrieverResult
 * broadcasts reach the module, whose answers the test context records as events. A result ends the
 * listening, so each phase registers anew. The second test starts listening for real and checks
 * that its rejection leaves nothing registered.
 */
package com.alrolio.nativecomponents.smsreceiver

import android.content.Intent
import android.os.Looper
import com.alrolio.nativecomponents.TestPromise
import com.alrolio.nativecomponents.TestReactContext
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SMSReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = TestReactContext(app)
    private val module = SMSReceiverPackage().createNativeModules(context).single() as SMSReceiverModule

    /**
     * Sends the result as SmsRetriever does, with a Status and an optional message; a null message
     * covers the timeout, which has no text.
     */
    private fun retrieverResult(status: Int, message: String? = null) {
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION)   // Play services holds it
        app.sendBroadcast(Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
            .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
            .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message))
        // Idling the main looper delivers the broadcast to any registered receiver, so its events
        // are recorded before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Play services' SMS Retriever is not on the JVM: this plays its answer that it has started,
     * by running what the module's success listener runs.
     */
    private fun retrieverStarted() {
        // Reflection because registerReceiver is private; getDeclaredMethod with no parameter
        // types finds only its no-argument form.
        SMSReceiverModule::class.java.getDeclaredMethod("registerReceiver").apply { isAccessible = true }.invoke(module)
    }

    @Test
    fun emitsTheOneTimeCodeMessageOrTheTimeoutOnce() {
        retrieverStarted()
        retrieverResult(CommonStatusCodes.SUCCESS, "Your code is 123456 FA+9qCX9VSu")
        retrieverResult(CommonStatusCodes.SUCCESS, "second")   // no longer listening
        assertEquals(listOf<Pair<String, Any?>>("onSMSReceived" to "Your code is 123456 FA+9qCX9VSu"), context.events)

        // Events are cleared before each phase, so each assertion sees only that phase's emission.
        context.events.clear()
        retrieverStarted()
        retrieverResult(CommonStatusCodes.TIMEOUT)
        assertEquals(listOf<Pair<String, Any?>>("onSMSTimeout" to null), context.events)

        context.events.clear()
        retrieverStarted()
        // Registered and then stopped: the timeout after it must emit nothing.
        module.stopListening()
        retrieverResult(CommonStatusCodes.TIMEOUT)
        assertTrue(context.events.isEmpty())
    }

    @Test
    fun startListeningWithoutPlayServicesRejectsAndListensToNothing() {
        val promise = TestPromise()
        module.startListening(promise.promise)
        // The rejection may come asynchronously, so the loop sleeps and idles the main looper
        // until the promise settles, giving up after ten seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!promise.settled && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals("SMS_RETRIEVER_ERROR", promise.code)
        // With no receiver registered after the rejection, even a successful result emits no
        // event.
        retrieverResult(CommonStatusCodes.SUCCESS, "Your code is 123456")
        assertTrue(context.events.isEmpty())
    }
}
