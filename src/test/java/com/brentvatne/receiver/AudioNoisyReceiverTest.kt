/*
 * Checks that AudioNoisyReceiver calls its listener once for each audio-becoming-noisy broadcast
 * while it is registered, ignores other broadcasts, and stops calling after unregister, including
 * after an unregister made before any register.
 */
package com.brentvatne.receiver

import android.content.Intent
import android.media.AudioManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The player's noisy-audio receiver: headphones unplugged → its listener pauses playback. */
@RunWith(RobolectricTestRunner::class)
class AudioNoisyReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun noisyBroadcastCallsTheListenerUntilUnregistered() {
        var calls = 0
        val receiver = AudioNoisyReceiver(app)
        // A harmless mistake: unregistering before registering is swallowed.
        receiver.unregister()
        receiver.register { calls++ }

        // The screen-on broadcast must not reach the listener, so only the noisy one counts,
        // giving 1.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // Broadcasts are delivered on the main looper, so it must be idled before the count is
        // read.
        shadowOf(app.mainLooper).idle()
        assertEquals(1, calls)

        receiver.unregister()
        // After unregister the count stays at 1.
        app.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        shadowOf(app.mainLooper).idle()
        assertEquals(1, calls)
    }
}
