package ly.img.android.opengl.textures

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.media.MediaFormat
import android.opengl.GLES11Ext
import android.view.Surface
import ly.img.android.pesdk.backend.decoder.MediaDecoder
import ly.img.android.pesdk.backend.decoder.VideoSource

/**
 * An external texture that shows the frames of a video: a [MediaDecoder] decodes them into a
 * [SurfaceTexture] on this texture. Times are in nanoseconds.
 */
open class GlVideoTexture : GlTexture2(GLES11Ext.GL_TEXTURE_EXTERNAL_OES), SurfaceTexture.OnFrameAvailableListener {

    private var source: VideoSource? = null
    private var decoder: MediaDecoder? = null
    private var sourceBroken = false
    private var surfaceTexture: SurfaceTexture? = null
    private var surface: Surface? = null
    private val frameInfo = MediaCodec.BufferInfo()
    private val frameLock = Object()
    private var frameAvailable = false

    /**
     * Time of the decoded frame in the video, -1 while there is none.
     */
    private var frameTimeNano = -1L

    /** Rotation of the video, in degrees. */
    var rotation = 0
        private set

    /** Pixels of the decoded frame that are not part of the picture, per side. */
    var cropLeft = 0
        private set
    var cropTop = 0
        private set
    var cropRight = 0
        private set
    var cropBottom = 0
        private set

    override val isExternalTexture: Boolean
        get() = true

    /**
     * Shows the video from now on; a source attached again starts anew.
     */
    fun attachSource(source: VideoSource?) {
        releaseVideo()
        this.source = source
        sourceBroken = false
    }

    fun attachedSource(): VideoSource? = source

    /**
     * Forgets the video.
     */
    open fun resetVideo() {
        releaseVideo()
        source = null
    }

    private fun openDecoder(): MediaDecoder? {
        decoder?.let { return it }
        val source = source ?: return null
        if (sourceBroken) return null
        return try {
            val texture = SurfaceTexture(createTextureIfNeeded()).also { it.setOnFrameAvailableListener(this) }
            val output = Surface(texture)
            surfaceTexture = texture
            surface = output
            MediaDecoder(source.uri, "video/", output).also {
                val format = it.streamingFormat()
                width = format.getInteger(MediaFormat.KEY_WIDTH)
                height = format.getInteger(MediaFormat.KEY_HEIGHT)
                rotation = if (format.containsKey(MediaFormat.KEY_ROTATION)) format.getInteger(MediaFormat.KEY_ROTATION) else 0
                decoder = it
            }
        } catch (e: Exception) {
            // No video track, or no decoder for it: the texture shows nothing.
            sourceBroken = true
            releaseVideo()
            null
        }
    }

    /**
     * True when the attached video can be decoded.
     */
    fun isSourceReady(): Boolean = openDecoder() != null

    fun hasFrame(): Boolean = frameTimeNano >= 0

    /**
     * Decodes up to the first frame at or after the time and shows it; false when the video ends
     * before (or can not be decoded).
     */
    fun prepareFrameAt(timeNano: Long): Boolean {
        val decoder = openDecoder() ?: return false
        if (hasFrame() && timeNano < frameTimeNano) {
            decoder.seekTo(timeNano / 1000)
            frameTimeNano = -1
        }
        while (!hasFrame() || frameTimeNano < timeNano) {
            if (!decoder.pullNextFrame(frameInfo)) return false
            frameTimeNano = frameInfo.presentationTimeUs * 1000
            updateFrame()
        }
        return true
    }

    /**
     * Shows the frame at the time: decodes on while the time is just ahead of the shown frame,
     * else starts at the key frame before it. With [exact] false, that key frame is shown.
     */
    fun seekToTime(timeNano: Long, exact: Boolean) {
        val decoder = openDecoder() ?: return
        val shown = frameTimeNano
        val far = shown < 0 || timeNano < shown || timeNano - shown >= SEEK_DISTANCE_NANO
        if (far) {
            decoder.seekTo(timeNano / 1000)
            frameTimeNano = -1
        }
        prepareFrameAt(if (exact || !far) timeNano else Long.MIN_VALUE)
    }

    private fun updateFrame() {
        synchronized(frameLock) {
            // The decoder hands the frame over on its own thread.
            if (!frameAvailable) frameLock.wait(FRAME_WAIT_MS)
            frameAvailable = false
        }
        surfaceTexture?.updateTexImage()
        decoder?.outputFormat?.let {
            if (it.containsKey(KEY_CROP_RIGHT)) {
                cropLeft = it.getInteger(KEY_CROP_LEFT)
                cropTop = it.getInteger(KEY_CROP_TOP)
                cropRight = width - 1 - it.getInteger(KEY_CROP_RIGHT)
                cropBottom = height - 1 - it.getInteger(KEY_CROP_BOTTOM)
            }
        }
        onContentChanged()
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        synchronized(frameLock) {
            frameAvailable = true
            frameLock.notifyAll()
        }
    }

    /**
     * Frees the decoder; the texture name stays.
     */
    fun releaseVideo() {
        decoder?.release()
        decoder = null
        surface?.release()
        surface = null
        surfaceTexture?.release()
        surfaceTexture = null
        frameTimeNano = -1
    }

    override fun onRelease() {
        releaseVideo()
        super.onRelease()
    }

    private companion object {
        const val SEEK_DISTANCE_NANO = 1_000_000_000L
        const val FRAME_WAIT_MS = 100L
        const val KEY_CROP_LEFT = "crop-left"
        const val KEY_CROP_TOP = "crop-top"
        const val KEY_CROP_RIGHT = "crop-right"
        const val KEY_CROP_BOTTOM = "crop-bottom"
    }
}
