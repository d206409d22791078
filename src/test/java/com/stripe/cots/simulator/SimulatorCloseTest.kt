/*
 * Runs LaunchAndRepeatOnCreate in the simulated payment activity's lifecycle scope and checks that
 * the activity finishes only after the static shouldProceed value turns true, draining the main
 * looper after each step.
 */
package com.stripe.cots.simulator

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The simulator screen closes once the simulated payment may proceed. */
@RunWith(RobolectricTestRunner::class)
class SimulatorCloseTest {
    @Test
    fun closesOnceShouldProceedEmits() {
        val activity = Robolectric.buildActivity(SimulatedContactlessPaymentActivity::class.java).setup().get()
        activity.lifecycleScope.launch { LaunchAndRepeatOnCreate(activity, Lifecycle.State.CREATED, activity).run() }
        // Lets the launched coroutine run; nothing has been emitted yet, so the activity stays
        // open.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)

        SimulatedContactlessPaymentActivity.shouldProceed.value = true
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // shouldProceed outlives the activity, so it goes back to null for later tests.
        SimulatedContactlessPaymentActivity.shouldProceed.value = null
    }
}
