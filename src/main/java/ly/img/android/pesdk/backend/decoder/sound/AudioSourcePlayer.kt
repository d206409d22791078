package ly.img.android.pesdk.backend.decoder.sound

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TerminableThread

/**
 * Plays the PCM data through an [AudioTrack] on its own thread. With [followVideoTime] playing
 * starts at the time of the [VideoState]; with [loop] it goes back to the trim start at the trim
 * end. Times are in nanoseconds.
 */
class AudioSourcePlayer(
    private val stateHandler: StateHandler,
    private val pcmData: AudioCompositionPCMData,
    private val followVideoTime: Boolean,
    private val loop: Boolean
) {
    private val videoState: VideoState by lazy { stateHandler.getStateModel(VideoState::class.java) }
    private val trimSettings: TrimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }
    private val compositionSettings: VideoCompositionSettings by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    private val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)
        .coerceAtLeast(SAMPLE_RATE / 10 * CHANNELS * 2)

    private val audioTrack: AudioTrack by lazy {
        AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build())
            .setAudioFormat(AudioFormat.Builder().setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
            .setBufferSizeInBytes(bufferSize)
            .setTransferMode(AudioTrack.MODE_STREAM)
            .build()
    }

    @Volatile
    var isPlaying = false
        private set

    @Volatile
    private var playTimeNano = 0L
    private var thread: TerminableThread? = null

    init {
        stateHandler.register(this)
    }

    @Synchronized
    fun play() {
        if (isPlaying) return
        isPlaying = true
        if (followVideoTime) playTimeNano = videoState.getPresentationTime()
        audioTrack.play()
        thread = TerminableThread("AudioSourcePlayer") { thread ->
            val buffer = ShortArray(bufferSize / 2)
            while (thread.running) {
                pcmData.readPCM(buffer, playTimeNano, SAMPLE_RATE, CHANNELS)
                audioTrack.write(buffer, 0, buffer.size)
                playTimeNano += buffer.size / CHANNELS * NANO_PER_SECOND / SAMPLE_RATE
                val end = trimSettings.getEndTime().takeIf { it >= 0 } ?: compositionSettings.totalDuration
                if (loop && playTimeNano >= end) playTimeNano = trimSettings.getStartTime()
            }
        }.also { it.start() }
    }

    @Synchronized
    fun pause() {
        isPlaying = false
        thread?.terminate(true)
        thread = null
        audioTrack.pause()
    }

    @Synchronized
    fun stop() {
        pause()
        audioTrack.flush()
        playTimeNano = 0L
    }

    /**
     * Goes on from the time of the [VideoState] (after a seek).
     */
    @Synchronized
    fun syncToVideoTime() {
        playTimeNano = videoState.getPresentationTime()
    }

    fun release() {
        stop()
        audioTrack.release()
        pcmData.release()
        stateHandler.unregister(this)
    }

    private companion object {
        const val SAMPLE_RATE = 44100
        const val CHANNELS = 2
        const val NANO_PER_SECOND = 1_000_000_000L
    }
}
