package ly.img.android.pesdk.backend.decoder.video

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import java.io.Closeable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * Decodes video frames as thumbnails on one worker thread, shared by all users between [acquire]
 * and [release]. The platform's [MediaMetadataRetriever] decodes them.
 */
class VideoThumbnailGenerator private constructor() {

    /**
     * One thumbnail asked for; [close] drops it while it is still waiting. [result] is set before
     * the callback runs.
     */
    class FrameRequest(
        val payload: Long,
        val videoSource: VideoSource,
        val timeInNanoseconds: Long,
        val width: Int,
        val height: Int,
        internal val callback: (FrameRequest) -> Unit
    ) : Closeable {
        lateinit var result: Bitmap

        @Volatile
        var isClosed = false
            private set

        override fun close() {
            isClosed = true
        }
    }

    private val worker: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "VideoThumbnailGenerator").apply { isDaemon = true }
    }
    private var users = 0

    /** Used on the worker thread only: the retriever is kept while the same video is asked for. */
    private var retriever: MediaMetadataRetriever? = null
    private var retrieverSource: VideoSource? = null

    /**
     * Asks for the frame at the time of the video, scaled to fit width x height; the callback runs
     * on the worker thread once it is decoded. A frame that can't be decoded gives no callback.
     */
    fun requestThumbnail(
        videoSource: VideoSource,
        timeInNanoseconds: Long,
        width: Int,
        height: Int,
        payload: Long,
        callback: (FrameRequest) -> Unit
    ): Closeable? {
        val request = FrameRequest(payload, videoSource, timeInNanoseconds, width, height, callback)
        return try {
            worker.execute { decode(request) }
            request
        } catch (e: java.util.concurrent.RejectedExecutionException) {
            null
        }
    }

    private fun decode(request: FrameRequest) {
        if (request.isClosed) return
        val frame = try {
            val retriever = retrieverFor(request.videoSource)
            val timeInMicroseconds = request.timeInNanoseconds / 1000L
            if (request.width > 0 && request.height > 0) {
                retriever.getScaledFrameAtTime(timeInMicroseconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, request.width, request.height)
            } else {
                retriever.getFrameAtTime(timeInMicroseconds, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            }
        } catch (e: Exception) {
            null
        } ?: return
        if (request.isClosed) {
            frame.recycle()
            return
        }
        request.result = frame
        request.callback(request)
    }

    private fun retrieverFor(videoSource: VideoSource): MediaMetadataRetriever {
        val current = retriever
        if (current != null && retrieverSource == videoSource) return current
        current?.release()
        return MediaMetadataRetriever().also {
            retriever = it
            retrieverSource = videoSource
            it.setDataSource(ApplicationHolder.getContext(), videoSource.uri)
        }
    }

    /**
     * Ends this use; the last one stops the worker.
     */
    fun release() {
        synchronized(Companion) {
            users--
            if (users > 0) return
            if (instance === this) instance = null
        }
        worker.execute {
            retriever?.release()
            retriever = null
            retrieverSource = null
        }
        worker.shutdown()
    }

    companion object {
        private var instance: VideoThumbnailGenerator? = null

        /**
         * The shared generator; each call must be matched by one [release].
         */
        @JvmStatic
        fun acquire(): VideoThumbnailGenerator = synchronized(this) {
            (instance ?: VideoThumbnailGenerator().also { instance = it }).also { it.users++ }
        }
    }
}
