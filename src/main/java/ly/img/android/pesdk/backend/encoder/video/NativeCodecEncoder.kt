/*
 * Encodes a stream with an Android MediaCodec and hands the result to a shared Muxer, or passes
 * samples from a MediaDecoder copy source into it. After start(), a background thread drains the
 * codec's output, adds the muxer track when the output format arrives, and writes each encoded
 * sample until an end-of-stream buffer is seen. With a copy source, pullSourceSample copies
 * compressed samples straight to the muxer. queueSourceFrames and drainInput feed decoded frames
 * into the codec input, shifted by the start time and ended at the end time. The thread and these
 * methods share the endOfStream flag and the bufferInfo object, and stop() ends the thread before
 * it releases the codec and source.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import io.sentry.android.core.SentryLogcatAdapter
import java.nio.ByteBuffer
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableThread

internal class NativeCodecEncoder(
    private val muxer: Muxer,
    private var codec: MediaCodec,
    private var startAtNanosecond: Long = 0,
    private var endAtNanosecond: Long = Long.MAX_VALUE,
    private val copySource: MediaDecoder? = null
) : VideoEncoder {

    /**
     * Reused across pullSourceSample calls; while it is still null, the next call treats the
     * buffer as new and skips ahead to a key frame.
     */
    private var sampleBuffer: ByteBuffer? = null

    /**
     * Set by the encoder thread on an end-of-stream output buffer, or by pullSourceSample at its
     * limit; once true the loop exits and the pull and queue methods return at once.
     */
    private var endOfStream = false
    /**
     * Written by stop() on the caller's thread and read by the encoder thread, so it is volatile
     * to make the change visible to the loop.
     */
    @Volatile
    private var stopRequested = false
    /**
     * Stays -1 until the format-change branch or addTrack() sets it; addTrack() adds a track only
     * while it is still negative.
     */
    private var muxerTrackIndex = -1
    /**
     * The same instance is used by the encoder thread for output and by pullSourceSample for
     * source samples.
     */
    private var bufferInfo = MediaCodec.BufferInfo()

    private var outputBuffers = OutputBufferCompat(codec)
    private val inputBuffers by lazy { InputBufferCompat(codec) }
    /**
     * Holds nanoseconds, not microseconds: the last output time in microseconds times 1000, plus
     * 999, and -1 before the first output buffer.
     */
    private var lastPresentationTimeUs = -1L


    /**
     * The thread is created on the first access to value, in start(); stop() checks exists() so
     * nothing is torn down if it never started.
     */
    private val encoderThread = SingletonReference<TerminableThread> {
        TerminableThread("Encoder " + System.nanoTime(), { loop ->
            while (loop.running && !endOfStream) {
                // Once this encoder has a track but the muxer has not started, output stays in the
                // codec and the loop polls every millisecond; without a track it keeps draining so
                // the format change can arrive.
                if (!muxer.isStarted() && muxerTrackIndex != -1) {
                    Thread.sleep(1)
                    continue
                }

                val outIndex = codec.dequeueOutputBuffer(bufferInfo, 0L)
                when (outIndex) {
                    MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED -> {}
                    MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> {
                        val newFormat = codec.outputFormat
                        muxerTrackIndex = muxer.addTrack(newFormat)
                    }
                    MediaCodec.INFO_TRY_AGAIN_LATER -> {
                        // The loop stops on request only when no output is pending, so output
                        // already queued is written before the thread ends.
                        if (stopRequested) {
                            loop.running = false
                        }
                    }
                    else -> {
                        if (outIndex >= 0) {
                            val encodedData = outputBuffers.get(outIndex) ?: throw RuntimeException(
                                "EncoderOutputBuffer $outIndex was null."
                            )

                            // Example: presentationTimeUs 2000 gives 2,000,999, which
                            // pullSourceSample divides by 1000 to get back 2000 µs.
                            lastPresentationTimeUs = bufferInfo.presentationTimeUs * 1000L + 999L
                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                                // The codec config data was pulled out and fed to the muxer when we got
                                // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                            } else if (bufferInfo.size != 0) {
                                encodedData.position(bufferInfo.offset)
                                encodedData.limit(bufferInfo.offset + bufferInfo.size)

                                muxer.writeSampleData(muxerTrackIndex, encodedData, bufferInfo)
                            }

                            // Released in every non-negative case, including config and empty
                            // buffers, so the codec can reuse it.
                            codec.releaseOutputBuffer(outIndex, false)

                            if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                                endOfStream = true
                            }
                        } else {
                            SentryLogcatAdapter.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $outIndex")
                        }
                    }
                }
            }
        })
    }


    init {
        muxer.register(this)
    }

    /**
     * Stops before releasing; it runs only after the encoder thread has terminated.
     */
    private fun releaseCodecs() {
        val codec = codec
        codec.stop()
        codec.release()
        copySource?.release()
    }

    /**
     * Returns the sample time in nanoseconds while it is under the limit, 0 while the muxer is not
     * started (call again later), and -1 with no source or after the end. Example: with a limit of
     * 5,000,000,000 ns, a sample at 4,990,000 µs returns 4,990,000,000, and a sample at 5,000,000
     * µs is written with the end flag and returns -1.
     */
    fun pullSourceSample(maxPresentationTimeInNanoseconds: Long): Long {
        // If no copy source is set than just ignore it.
        if (copySource == null) {
            return -1L
        }

        // If the Muxer is not ready then wait
        if (!muxer.isStarted()) {
            return 0L
        }

        // End of stream, no need to go on
        if (endOfStream) {
            return -1L
        }

        // Variable for storing processing state
        var newBuffer = false
        var allowToStore = false

        // First create the Rawsample buffer,
        val sampleBuffer = sampleBuffer ?: copySource.createSampleBuffer().also {
            sampleBuffer = it
            // also mark as new buffer, if it is a new one
            newBuffer = true
        }

        // Calculate current position from encoder in micro second
        val currentCutUs = lastPresentationTimeUs / 1000L
        // Skips samples older than the encoder's output time, stopping at end of stream; a new
        // buffer also skips on until a key frame.
        do {
            // Read next rawsample data
            copySource.pullNextSampleData(sampleBuffer, bufferInfo)
        } while ((bufferInfo.presentationTimeUs < currentCutUs && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0)
            || (newBuffer && bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME == 0)
        )

        val presentationTimeInNanoseconds = bufferInfo.presentationTimeUs * 1000L
        if (presentationTimeInNanoseconds < maxPresentationTimeInNanoseconds && bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM == 0) {
            allowToStore = true
        } else {
            // Send stream ending
            bufferInfo.flags = bufferInfo.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
            // The final sample is still written below, now carrying the end-of-stream flag.
            endOfStream = true
        }

        try {
            // Write to muxer
            muxer.writeSampleData(muxerTrackIndex, sampleBuffer, bufferInfo)
        } catch (e: IllegalStateException) {
            throw IllegalStateException()
        }

        // Return info which time is currently in the stream. -1 means stream is done
        return if (allowToStore) presentationTimeInNanoseconds else -1L
    }

    /**
     * Keeps queueing until queueSourceFrames returns false: at the limit, at the end of the
     * source, or when a pull fails.
     */
    fun drainInput(maxPresentationTimeInNanoseconds: Long, sendEndOfStream: Boolean = false) {
        while (queueSourceFrames(maxPresentationTimeInNanoseconds, sendEndOfStream)) {

        }
    }

    /**
     * Returns true only if the source's own result is true and the frame lies under the limit. It
     * returns false with no source, or when the callback never sets the time, because the time
     * then stays Long.MAX_VALUE.
     */
    fun queueSourceFrames(maxPresentationTimeInNanoseconds: Long, sendEndOfStream: Boolean): Boolean {
        if (endOfStream) {
            return false
        }

        // Variable for storing processing state
        var allowToStore = false
        var presentationTimeInNanoseconds = Long.MAX_VALUE

        copySource?.apply {
            allowToStore = pullNextRawData { sourceInfo, rawData ->
                try {
                    // Waits up to 500,000 µs for a free input buffer.
                    val index = codec.dequeueInputBuffer(500000)
                    if (index >= 0) {
                        inputBuffers.get(index)?.apply {
                            clear()
                            put(rawData)


                            val currentTimeUs = sourceInfo.presentationTimeUs
                            // Example: a start of 1,000,000,000 ns and a frame at 1,500,000 µs
                            // give the codec 500,000 µs and the limit check 500,000,000 ns.
                            val newSourceTime = currentTimeUs - startAtNanosecond / 1000
                            presentationTimeInNanoseconds = currentTimeUs * 1000 - startAtNanosecond

                            // Frames before the start time are not queued.
                            if (newSourceTime >= 0) {
                                // A frame at or past the end time is queued with the end-of-stream
                                // flag, so the codec ends its output there.
                                if (currentTimeUs * 1000 >= endAtNanosecond) {
                                    sourceInfo.flags = sourceInfo.flags or MediaCodec.BUFFER_FLAG_END_OF_STREAM
                                }

                                codec.queueInputBuffer(index, 0, rawData.size, newSourceTime, sourceInfo.flags)
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            } && presentationTimeInNanoseconds < maxPresentationTimeInNanoseconds

            if (sendEndOfStream && !allowToStore) {
                codec.signalEndOfInputStream()
            }
        }

        return allowToStore
    }

    fun signalEndOfInput() {
        if (!endOfStream) {
            try {
                codec.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Encoder API
    fun start() {
        // The codec is started before the thread begins dequeuing its output.
        codec.start()
        encoderThread.value.start()
    }

    fun addTrack() {
        try {
            // Adds a track only once, using the copy source's format; without a copy source the !!
            // throws.
            if (muxerTrackIndex < 0) {
                // Add Multiplexer track
                muxerTrackIndex = muxer.addTrack(copySource!!.streamingFormat())
            }
        } catch (e: IllegalStateException) {
            throw IllegalStateException()
        }
    }

    // Encoder API
    fun stop() {
        if (encoderThread.exists()) {
            // Makes the loop exit on its next empty poll.
            stopRequested = true

            // terminate(false) lets the loop write the pending output first, then waits for it
            encoderThread.destroy {
                it.terminate(false)
                // Runs inside destroy, after terminate has returned.
                releaseCodecs()
            }
        }
    }

    companion object

}
