/*
 * Waits for the activity's shared shouldProceed flow to emit a non-null value and then finishes
 * the activity. This is the body that LaunchAndRepeatOnCreate repeats. The companion holds three
 * key fields and a private routine that produces one output character per character of its first
 * string. Each step reads two indices from a CipherState through reflectively loaded methods,
 * mixes a four-character seed and a table into that state, and writes new values back into both
 * arrays. The state value is then xor'd with the input character and a key term.
 */
package com.stripe.cots.simulator

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.support.cipher.CipherState
import com.support.reflect.MethodCache
import java.lang.reflect.Method
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

internal class LaunchAndRepeatOnCreateInner(
    private val activity: SimulatedContactlessPaymentActivity
) {
    /**
     * Null emissions are skipped. If no non-null value arrives, run stays suspended until
     * repeatOnLifecycle cancels it. If the flow replays a non-null value, a later run finishes
     * immediately.
     */
    suspend fun run() {
        SimulatedContactlessPaymentActivity.shouldProceed.filterNotNull().first()
        activity.finish()
    }

    private companion object {
        /**
         * The three key fields are each xor'd with the same 64-bit constant before use and are
         * never reassigned in the loop, so their combined term is the same for every character.
         */
        private var keyLong: Long = -406286402986899870L
        private var keyInt: Int = -638148667
        private var keyChar: Char = '\u9fc5'
        private var guardStepLow: Int = 1
        private var guardStepHigh: Int = 0

        // Decodes an obfuscated string; the per-character steps are resolved reflectively through MethodCache.
        private fun decodeString(
            i: Int,
            str1: String,
            Char: Char,
            str3: String,
            str4: String,
            out: Array<Any?>
        ) {
            guardStepLow = (guardStepHigh + 49) % 128
            val c2: CharArray = str4.toCharArray()
            val c3: CharArray = str3.toCharArray()
            val c4: CharArray = str1.toCharArray()
            val state = CipherState()
            // copyOf serves as the seed, read by state.index modulo 4 and by slot. c5 serves as
            // the table, read by pick and written at slot.
            val copyOf: CharArray = c3.copyOf(c3.size)
            val size: Int = c2.size
            val c5: CharArray = c2.copyOf(size)
            // Tweaking seed[0] by the Char argument and table[2] by i makes the output depend on
            // both. This requires str3 to be non-empty and str4 to have at least three characters.
            copyOf[0] = (copyOf[0].code xor Char.code).toChar()
            c5[2] = (c5[2].code + i.toChar().code).toChar()
            val size2: Int = c4.size
            // The output has one character per character of str1, so an empty str1 skips the loop.
            val c6 = CharArray(size2)
            state.index = 0
            while (state.index < size2) {
                guardStepLow = (guardStepHigh + 37) % 128
                try {
                    // A cached Method is reused when find returns one, and loading happens only on
                    // a miss.
                    var invoke2 = MethodCache.find(-1204015521)
                    if (invoke2 == null) {
                        invoke2 = MethodCache.load(
                            (ViewConfiguration.getTouchSlop() shr 8) + 46,
                            TextUtils.lastIndexOf("", '0') + 30098,
                            (45040 - KeyEvent.normalizeMetaState(0)).toChar(), 154519708, false, "",
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // pick and slot index c5 and copyOf directly, so the state must yield values
                    // within those arrays' bounds.
                    val pick = (invoke2 as Method).invoke(null, state) as Int
                    var invoke4 = MethodCache.find(-424566856)
                    if (invoke4 == null) {
                        invoke4 = MethodCache.load(
                            ExpandableListView.getPackedPositionType(0L) + 34,
                            31372 - (ViewConfiguration.getEdgeSlop() shr 16),
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 33102).toChar(), 1471707515, false, "",
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    val slot = (invoke4 as Method).invoke(null, state) as Int
                    // The largest Int product here is 65535 * 32718 = 2144174130, which is below
                    // Int.MAX_VALUE, so it cannot overflow. At index 5, the seed character used is
                    // copyOf[1].
                    val i2 = copyOf[state.index % 4].code * 32718
                    val picked = c5[pick]
                    var invoke6 = MethodCache.find(-580560550)
                    if (invoke6 == null) {
                        invoke6 = MethodCache.load(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 27,
                            23694 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (Color.blue(0) + 53411).toChar(), 1819066265, false, "",
                            arrayOf<Class<*>>(
                                Any::class.java,
                                java.lang.Integer.TYPE,
                                java.lang.Integer.TYPE
                            )
                        )
                    }
                    (invoke6 as Method).invoke(null, state, i2, picked.code)
                    // c5 is not written between the two reads, so picked2 equals picked.
                    val i4 = copyOf[slot].code * 32718
                    val picked2 = c5[pick]
                    var invoke7 = MethodCache.find(850824770)
                    if (invoke7 == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        invoke7 = MethodCache.load(
                            24 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 48573,
                            View.combineMeasuredStates(0, 0).toChar(), -2084607871, false, "",
                            arrayOf<Class<*>>(
                                java.lang.Integer.TYPE,
                                java.lang.Integer.TYPE
                            )
                        )
                    }
                    // The table character at slot is replaced by the value that the call returns.
                    c5[slot] = (invoke7 as Method).invoke(null, i4, picked2.code) as Char
                    // The state value produced by the calls feeds both the seed at slot and the
                    // output character.
                    val ch3: Char = state.value
                    copyOf[slot] = ch3
                    val index = state.index
                    // The output is the state value xor the input character xor the fixed key
                    // term, truncated to its low 16 bits by toInt().toChar().
                    c6[index] = ((ch3.code xor c4[index].code).toLong()
                        xor (keyLong xor 0xa8d61788d9f69fc5uL.toLong())
                        xor (keyInt.toLong() xor 0xa8d61788d9f69fc5uL.toLong()).toInt().toLong()
                        xor (keyChar.code.toLong() xor 0xa8d61788d9f69fc5uL.toLong()).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    // index is read back after the calls and stored as that value plus one, which
                    // is what moves the loop toward size2.
                    state.index = index + 1
                } catch (e: Throwable) {
                    // Reflective calls wrap failures, so the underlying cause is rethrown when
                    // there is one.
                    throw e.cause ?: e
                }
            }

            val str5 = String(c6)

            val step = guardStepLow + 125
            guardStepHigh = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            // The caller must pass an array with at least one slot to receive the result.
            out[0] = str5
        }
    }
}
