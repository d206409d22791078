/*
 * Wraps a MediaMuxer on the output uri: a uri with no scheme or the "file" scheme is opened by its
 * path, and any other uri through a descriptor opened read-write by the content resolver. Each
 * encoder calls register and later addTrack, and the muxer starts on the addTrack call that brings
 * the track count up to the number of registered encoders. Every register call must come before
 * the first addTrack, or the muxer starts with tracks missing. Samples are written only between
 * start and release.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.nio.ByteBuffer
import ly.img.android.ApplicationHolder

/**
 * A [MediaMuxer] on the output uri that starts as soon as every registered encoder has added its
 * track.
 */
class Muxer(outputUri: Uri, format: Int) {
    private var fileDescriptor: ParcelFileDescriptor? = null
    private val muxer: MediaMuxer = if (outputUri.scheme == null || outputUri.scheme == "file") {
        MediaMuxer(File(outputUri.path!!).absolutePath, format)
    } else {
        // A null descriptor is turned into an IOException, so construction fails here rather than
        // later in the muxer.
        val descriptor = ApplicationHolder.getContext().contentResolver.openFileDescriptor(outputUri, "rw")
            ?: throw java.io.IOException("Can not open $outputUri")
        // Kept so that release can close the descriptor after the muxer is released.
        fileDescriptor = descriptor
        MediaMuxer(descriptor.fileDescriptor, format)
    }

    private var encoderCount = 0
    private var trackCount = 0

    /**
     * Volatile because isStarted reads it without taking the lock.
     */
    @Volatile
    private var started = false
    private var released = false

    @Synchronized
    fun register(encoder: VideoEncoder) {
        encoderCount++
    }

    fun isStarted() = started

    @Synchronized
    fun addTrack(format: MediaFormat): Int {
        val index = muxer.addTrack(format)
        trackCount++
        if (trackCount >= encoderCount && !started) {
            // With two registered encoders, the first addTrack leaves trackCount at 1 of 2 and
            // only the second starts the muxer.
            muxer.start()
            started = true
        }
        return index
    }

    @Synchronized
    fun writeSampleData(trackIndex: Int, buffer: ByteBuffer, bufferInfo: MediaCodec.BufferInfo) {
        // Samples that arrive before the start or after release are dropped without an error.
        if (started && !released) {
            muxer.writeSampleData(trackIndex, buffer, bufferInfo)
        }
    }

    fun setOrientationHint(degrees: Int) {
        muxer.setOrientationHint(degrees)
    }

    @Synchronized
    fun release() {
        // A second call returns here, so the muxer is not released twice.
        if (released) return
        released = true
        try {
            if (started) {
                muxer.stop()
            }
        } finally {
            // In the finally block, so the muxer is released and the descriptor closed even when
            // stop throws.
            muxer.release()
            fileDescriptor?.close()
        }
    }
}
