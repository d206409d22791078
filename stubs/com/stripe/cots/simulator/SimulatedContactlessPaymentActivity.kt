/*
 * Stand-in for Stripe Terminal's tap-to-pay simulator activity (outside code, not served): a
 * plain activity whose companion tells when the simulated payment may proceed.
 */
package com.stripe.cots.simulator

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.MutableStateFlow

class SimulatedContactlessPaymentActivity : ComponentActivity() {
    companion object {
        /** Null until the simulated reader's answer is known. */
        val shouldProceed = MutableStateFlow<Boolean?>(null)
    }
}
