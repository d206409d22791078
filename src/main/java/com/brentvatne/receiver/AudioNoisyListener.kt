/*
 * Declares a single-method callback for audio-becoming-noisy events, with a shared do-nothing
 * default.
 */
package com.brentvatne.receiver

fun interface AudioNoisyListener {
    fun onAudioNoisy()

    companion object ListenerFactory {
        // Stands in for a detached listener, so callers never need a null check.
        val noOp: AudioNoisyListener =
            object : AudioNoisyListener {
                override fun onAudioNoisy() {
                    // no op
                }
            }
    }
}
