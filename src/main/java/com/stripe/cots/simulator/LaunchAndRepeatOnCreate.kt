/*
 * Runs a suspend block each time a lifecycle owner reaches a given state. run() hands the owner
 * and state to repeatOnLifecycle. On every entry into that state, a fresh
 * LaunchAndRepeatOnCreateInner is built around the activity and its run() is awaited, and it is
 * cancelled when the owner drops below the state. The companion holds a key and counters read by a
 * private routine that turns an encoded string and offset into text, returned through slot 0 of a
 * caller-supplied array.
 */
package com.stripe.cots.simulator

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.support.cipher.KeyStreamState
import com.support.reflect.MethodCache
import java.lang.reflect.Method

class LaunchAndRepeatOnCreate internal constructor(
    private val owner: LifecycleOwner,
    private val state: Lifecycle.State,
    private val activity: SimulatedContactlessPaymentActivity
) {
    /**
     * Suspends until the owner is destroyed, and the block restarts on each re-entry into state,
     * so the inner work must cope with running more than once.
     */
    public suspend fun run() {
        owner.repeatOnLifecycle(state) {
            LaunchAndRepeatOnCreateInner(activity).run()
        }
    }

    private companion object {
        /**
         * Used twice per character: once xor'd with a fixed constant to prepare the buffer, and
         * once passed unchanged to the per-character call.
         */
        private var buildKey: Long = 5082124672590138894L
        private var guardStepLow: Int = 1
        private var guardStepHigh: Int = 0

        // Decodes an obfuscated string; the per-character steps are resolved reflectively through MethodCache.
        @JvmStatic
        private fun decodeString(s: String, offset: Int, out: Array<Any?>) {
            var step = guardStepLow
            guardStepHigh = (step + 59) % 128
            step += 111
            guardStepHigh = step % 128
            val c: CharArray = s.toCharArray()
            val l5 = KeyStreamState()
            // The first four characters of the prepared buffer act as a per-string key, which is
            // why decoding starts at position 4 and the result drops that prefix.
            val chars: CharArray = KeyStreamState.prepare(buildKey xor 0x377a7cfd2d438149L, c, offset)
            l5.position = 4
            while (true) {
                val pos = l5.position
                if (pos >= chars.size) {
                    break
                }
                // index is the position within the payload, so position 4 maps to index 0.
                l5.index = pos - 4
                val i3 = l5.index
                // Each payload character is xor'd with one of the four key characters chosen by
                // position modulo 4; for example, position 6 uses chars[2].
                val l = (chars[pos].code xor chars[pos % 4].code).toLong()
                try {
                    // A cached Method is reused when find returns one, and loading happens only on
                    // a miss.
                    var invoke2 = MethodCache.find(-419561534)
                    if (invoke2 == null) {
                        val posChild: Long = ExpandableListView.getPackedPositionForChild(0, 0)
                        invoke2 = MethodCache.load(
                            18 - (if (posChild < 0L) -1 else if (posChild == 0L) 0 else 1),
                            52256 - (Process.myTid() shr 22), (Color.blue(0) + 40323).toChar(), 1475614977, false, "",
                            arrayOf<Class<*>>(
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE,
                                java.lang.Long.TYPE
                            )
                        )
                    }
                    // The call receives the xor'd value, the payload index and the raw key, and
                    // the Char it returns overwrites the buffer slot.
                    chars[pos] = (invoke2 as Method).invoke(null, l, i3.toLong(), buildKey) as Char
                    // Nothing else in the loop changes l5.position, so the loop ends only if this
                    // call advances it.
                    var invoke4 = MethodCache.find(-1068769595)
                    if (invoke4 == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        invoke4 = MethodCache.load(
                            ExpandableListView.getPackedPositionGroup(0L) + 69,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 5116,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(), 1900165126, false, "",
                            arrayOf<Class<*>>(
                                Any::class.java,
                                Any::class.java
                            )
                        )
                    }
                    (invoke4 as Method).invoke(null, l5, l5)
                } catch (e: Throwable) {
                    // Reflective calls wrap failures, so the underlying cause is rethrown when
                    // there is one.
                    throw e.cause ?: e
                }
            }
            // A buffer of exactly four characters yields an empty string.
            out[0] = String(chars, 4, chars.size - 4)
        }
    }
}
