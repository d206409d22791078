package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import java.nio.ByteOrder
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.encoder.AudioEncoderFormat
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Encodes the sound of the composition from [startAtNanosecond] to [endAtNanosecond] into the
 * muxer's audio track, in step with the video: [update] encodes the sound up to the time of the
 * frame just drawn.
 */
internal class CompositionAudioEncoder(
    stateHandler: StateHandler,
    muxer: Muxer,
    private val format: AudioEncoderFormat,
    private val startAtNanosecond: Long,
    private val endAtNanosecond: Long
) {
    private val pcmData = AudioCompositionPCMData(stateHandler)
    private val codec: MediaCodec = format.createCodec()
    private val encoder = NativeCodecEncoder(muxer, codec, startAtNanosecond, endAtNanosecond)

    /** Time (after the start) of the sound queued so far. */
    private var queuedNano = 0L
    private var endQueued = false

    fun start() {
        encoder.start()
    }

    /**
     * Encodes the sound up to the time (after the start).
     */
    fun update(presentationTimeNanos: Long) {
        val end = presentationTimeNanos.coerceAtMost(endAtNanosecond - startAtNanosecond)
        while (!endQueued && queuedNano < end) {
            val index = codec.dequeueInputBuffer(TIMEOUT_US)
            if (index < 0) return
            val input = codec.getInputBuffer(index) ?: return
            input.clear()
            val channels = format.channelCount
            val frames = minOf(input.capacity() / 2 / channels, FRAMES_PER_BUFFER)
            val samples = ShortArray(frames * channels)
            pcmData.readPCM(samples, startAtNanosecond + queuedNano, format.sampleRate, channels)
            input.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(samples)
            codec.queueInputBuffer(index, 0, samples.size * 2, queuedNano / 1000, 0)
            queuedNano += frames * NANO_PER_SECOND / format.sampleRate
        }
    }

    /**
     * Ends the sound; the encoder writes what it still holds.
     */
    fun stop() {
        if (endQueued) return
        val index = codec.dequeueInputBuffer(TIMEOUT_US)
        if (index >= 0) {
            codec.queueInputBuffer(index, 0, 0, queuedNano / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
            endQueued = true
        }
    }

    fun release() {
        encoder.stop()
        pcmData.release()
    }

    private companion object {
        const val TIMEOUT_US = 10_000L
        const val FRAMES_PER_BUFFER = 1024
        const val NANO_PER_SECOND = 1_000_000_000L
    }
}
