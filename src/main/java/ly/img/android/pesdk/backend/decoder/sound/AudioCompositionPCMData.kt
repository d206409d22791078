package ly.img.android.pesdk.backend.decoder.sound

import java.nio.ByteBuffer
import java.nio.ByteOrder
import android.media.MediaFormat
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.model.c
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The sound of the video composition as 16 bit PCM: each part's sound, decoded from its video,
 * at its place in the composition. Parts without sound are silent. Times are in nanoseconds.
 */
class AudioCompositionPCMData(private val stateHandler: StateHandler) {

    private val compositionSettings: VideoCompositionSettings by lazy {
        stateHandler.getStateModel(VideoCompositionSettings::class.java)
    }

    private var part: c? = null
    private var decoder: MediaDecoder? = null
    private var chunk: ShortArray = ShortArray(0)
    private var chunkTimeNano = 0L
    private var chunkFrames = 0
    private var chunkSampleRate = 44100
    private var chunkChannels = 2
    private var endOfPart = false

    init {
        stateHandler.register(this)
    }

    /**
     * Fills [out] with interleaved frames of [channelCount] channels at [sampleRate], starting at
     * the composition time [startTimeNano].
     */
    @Synchronized
    fun readPCM(out: ShortArray, startTimeNano: Long, sampleRate: Int, channelCount: Int) {
        val frames = out.size / channelCount
        for (frame in 0 until frames) {
            val time = startTimeNano + frame * NANO_PER_SECOND / sampleRate
            for (channel in 0 until channelCount) {
                out[frame * channelCount + channel] = sampleAt(time, channel)
            }
        }
    }

    private fun sampleAt(timeNano: Long, channel: Int): Short {
        val current = part?.takeIf { timeNano >= it.globalStartTime && timeNano < it.h() }
            ?: switchPart(compositionSettings.getPart(timeNano))
            ?: return 0
        val decoder = decoder ?: return 0
        val partTime = current.getInternalPresentationTimeInNano(timeNano)
        if (partTime < chunkTimeNano) {
            decoder.seekTo(partTime / 1000)
            chunkFrames = 0
            chunkTimeNano = 0L
            endOfPart = false
        }
        while (partTime >= chunkTimeNano + chunkFrames * NANO_PER_SECOND / chunkSampleRate) {
            if (endOfPart || !pullChunk(decoder)) {
                endOfPart = true
                return 0
            }
        }
        val frame = ((partTime - chunkTimeNano) * chunkSampleRate / NANO_PER_SECOND).toInt().coerceIn(0, chunkFrames - 1)
        return chunk[frame * chunkChannels + channel.coerceAtMost(chunkChannels - 1)]
    }

    private fun pullChunk(decoder: MediaDecoder): Boolean = decoder.pullNextRawData { info, data ->
        val format = decoder.outputFormat
        chunkSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
        chunkChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
        chunk = ShortArray(data.size / 2).also { ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(it) }
        chunkFrames = chunk.size / chunkChannels
        chunkTimeNano = info.presentationTimeUs * 1000
    }

    private fun switchPart(newPart: c?): c? {
        invalidate()
        part = newPart
        if (newPart != null) {
            decoder = try {
                MediaDecoder(newPart.videoSource.uri, "audio/")
            } catch (e: Exception) {
                // A video without (readable) sound is silent.
                null
            }
        }
        return newPart
    }

    /**
     * Forgets the decoded sound, e.g. when the parts changed.
     */
    @Synchronized
    fun invalidate() {
        decoder?.release()
        decoder = null
        part = null
        chunkFrames = 0
        chunkTimeNano = 0L
        endOfPart = false
    }

    fun release() {
        invalidate()
        stateHandler.unregister(this)
    }

    private companion object {
        const val NANO_PER_SECOND = 1_000_000_000L
    }
}
