/*
 * Relays the system's audio-becoming-noisy broadcast to one listener at a time. register stores
 * the listener and subscribes on the application context. onReceive forwards only matching
 * intents. unregister restores the no-op listener before unsubscribing.
 */
package com.brentvatne.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.core.content.ContextCompat

class AudioNoisyReceiver(context: Context) : BroadcastReceiver() {
    private var listener = AudioNoisyListener.noOp
    /**
     * register and unregister both use this same context, which unregistering requires.
     */
    private val appContext = context.applicationContext

    fun unregister() {
        listener = AudioNoisyListener.noOp
        try {
            // Throws when not currently registered, for example on a second unregister call; that
            // is swallowed.
            appContext.unregisterReceiver(this)
        } catch (e: Exception) {
            // receiver was not registered
        }
    }

    fun register(listener: AudioNoisyListener) {
        this.listener = listener
        ContextCompat.registerReceiver(
            appContext,
            this,
            IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
            ContextCompat.RECEIVER_NOT_EXPORTED,
        )
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent.action) {
            listener.onAudioNoisy()
        }
    }
}
