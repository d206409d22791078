/*
 * Renders the current frame of a multi-part video composition into a framebuffer texture, both for
 * interactive preview and for export. doOperation finds the active MediaPart from
 * VideoCompositionSettings by playback time and keeps it in one of two VideoPartTexture slots. In
 * preview it also preloads the following part into the other slot. It then draws the frame,
 * cropped and fitted, into the requested region. Preview time comes from VideoState, while export
 * time comes from startTimeNano, which advanceFrame moves forward one frame per call. Rendering
 * and buffer clearing hold renderLock, and updateAudioState creates, plays, pauses, stops or
 * destroys the audio player to match editor and video state.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.graphics.Color
import android.graphics.Matrix
import android.opengl.GLES20
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.opengl.textures.GlVideoTexture
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.sound.AudioCompositionPCMData
import ly.img.android.pesdk.backend.decoder.sound.AudioSourcePlayer
import ly.img.android.pesdk.backend.model.MediaPart
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.kotlin_extension.toSourceTime
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.snapToStep

open class RoxVideoCompositionOperation : RoxGlOperation() {

    private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val saveSettings: SaveSettings by lazy { stateHandler.getStateModel(SaveSettings::class.java) }
    private val editorShowState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val trimSettings: TrimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }
    private val videoCompositionSettings: VideoCompositionSettings by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }
    private val videoState: VideoState by lazy { stateHandler.getStateModel(VideoState::class.java) }

    private val sourceList: List<MediaPart> get() = videoCompositionSettings.parts

    /**
     * Created only through create() in updateAudioState and released by forceDestroy, which calls
     * release() on the player.
     */
    private val audioSourcePlayer = SingletonReference<AudioSourcePlayer>(
        destroy = { it.release() },
        generate = {
            AudioSourcePlayer(stateHandler, AudioCompositionPCMData(stateHandler), true, true)
        }
    )

    /**
     * Starts at 1x1 and is resized to each request; doOperation returns null unless both sides end
     * up larger than 1.
     */
    private val resultTexture by GlObject.Delegate {
        GlFrameBufferTexture(1, 1).apply { setFilter(GLES20.GL_LINEAR) }
    }

    // We got two buffers that only contains VideoTextures.
    // We use those buffers to render in next-frames before the real requests arrives
    private val videoTextureBuffer by GlObject.Delegate { Array(2) { VideoPartTexture() } }

    /**
     * Buffer pointer that contains the current Mediapart
     */
    private var bufferIndex: Int = 0
        set(value) {
            // Masking with 0x01 makes bufferIndex++ alternate the slots, for example 1 + 1 = 2 and
            // 2 and 1 = 0. While the part list is empty, -1 is stored instead.
            field = if (sourceList.isEmpty()) -1 else value and 0x01
        }

    private val currentPart: VideoPartTexture
        get() = videoTextureBuffer[bufferIndex]

    private val nextPart: VideoPartTexture
        get() = videoTextureBuffer[(bufferIndex + 1) and 0x01]

    /**
     * Together with lastPreloadSource, this remembers what was last handled, so that switching and
     * preload seeks happen only when the chosen part changes.
     */
    private var lastVideoSource: MediaPart? = null
    private var lastPreloadSource: MediaPart? = null

    private val renderLock = ReentrantLock(true)
    private val memoryFactor = 1f
    private var frameTimeMs: Long = 0L
    private var startTimeNano: Long = 0L

    /**
     * During export this is the trim start plus the frame clock, so export begins at the trimmed
     * start; otherwise it is the presentation time reported by videoState.
     */
    private val playbackTime: Long
        get() = if (isExporting) startTimeNano + trimSettings.getStartTime() else videoState.getPresentationTime()

    private var isActive: Boolean = false
    private var frameCounter = 0
    private var needsReset: Boolean = true

    /**
     * When videoState has no current part, times are offset by the trim start; otherwise no offset
     * is applied.
     */
    private val sourceOffset get() = if (videoState.currentVideoPart == null) trimSettings.getStartTime() else 0L

    private inline val isExporting: Boolean get() = editorSaveState.isExporting

    /**
     * Uses the configured frame rate unless it is -1, then the source's format frame rate, then
     * 60. The result is 1.0 when the save settings are not video save settings.
     */
    private inline val frameRate: Double
        get() = (saveSettings as? VideoEditorSaveSettings)?.let { videoSaveSettings ->
            (videoSaveSettings.getFrameRateSetting()
                .takeIf { it != -1 }
                ?.let { it as Number }
                ?: (loadState.videoSource?.fetchFormatInfo()?.frameRate ?: 60.0)).toDouble()
        }
            ?: 1.0

    /**
     * If the other slot already holds the requested source from a preload, flipping bufferIndex
     * reuses it instead of attaching the source again; otherwise the source is attached in the
     * current slot.
     */
    private inline fun switchToSource(videoSource: MediaPart) {
        if (currentPart.getCurrentSource() != videoSource && nextPart.getCurrentSource() == videoSource) {
            bufferIndex++
        }
        if (currentPart.getCurrentSource() != videoSource) {
            currentPart.setCurrentSource(videoSource)
        }
    }

    private fun updateAudioState(doCreate: Boolean) {
        val isPreviewState = editorShowState.initialized
        val isEmpty = sourceList.isEmpty()
        // The player is created only when asked and when rendering is neither headless nor
        // exporting, editorShowState is not initialized and parts exist; the last two conditions
        // instead force it to be destroyed.
        if (doCreate && !isHeadlessRendered && !isExporting && !isPreviewState && !isEmpty) {
            audioSourcePlayer.create()
        } else if (isPreviewState || isEmpty) {
            audioSourcePlayer.forceDestroy()
        }

        // Holding the read lock, this acts only on an existing player: it plays while video plays
        // unpaused outside export, pauses when paused, and stops otherwise.
        audioSourcePlayer.readLock.withLock {
            audioSourcePlayer.ifExists?.apply {
                if (videoState.isPlaying() && !videoState.isPaused() && !isExporting) {
                    if (!isPlaying) {
                        play()
                    }
                } else if (videoState.isPaused()) {
                    pause()
                } else {
                    stop()
                }
            }
        }
    }

    private fun updateVideoState() {
        val videoSource = currentPart.getCurrentSource()
        // The source is published to videoState only once its slot reports the source as ready.
        if (videoSource != null && currentPart.isSourceReady()) {
            videoState.setVideoSource(videoSource)
        }
    }

    open fun reset() {
        // Does nothing while inactive. Otherwise it rewinds the export frame clock, and needsReset
        // makes the next export frame reattach its part even if that part is unchanged.
        if (!isActive) return
        frameCounter = 0
        startTimeNano = 0L
        needsReset = true
        flagAsDirty()
    }

    open fun onStart() {
        updateAudioState(true)

        if (isActive && !isExporting) {
            videoState.seekTo(0)
        }
    }

    /**
     * Detaches both slots and rearms audioSetUp, so prepare and onSourcePreloaded run again once a
     * frame is next available.
     */
    fun clearBuffers() {
        renderLock.withLock {
            currentPart.resetVideo()
            nextPart.resetVideo()
            audioSetUp = false
        }
    }

    private var audioSetUp = false

    override fun doOperation(requested: RequestView): GlTexture2? {
        if (sourceList.isEmpty()) {
            isActive = false
            return null
        }
        renderLock.withLock {
            // Runs once per setup, on the first call where the current slot has a decoded frame.
            if (!audioSetUp && currentPart.hasFrame()) {
                audioSetUp = true
                videoState.prepare()
                loadState.onSourcePreloaded()
            }

            if (requested.isPreviewMode) {
                isActive = true

                val current = videoState.currentVideoPart
                // The playback time is snapped to a step of 1000, and that value drives part
                // lookup, frameTimeMs and the seeks below.
                val backupTime = playbackTime.snapToStep(1000)
                // Without a current part in videoState, the part is looked up by time and looped
                // unless paused; if no part matches, no texture is produced.
                val videoSource = current ?: videoCompositionSettings.getPart(backupTime, loop = !videoState.isPaused())
                ?: return null
                // The part after the one at backupTime (offset 1) is used for preloading; when
                // none exists, this is videoSource itself, so no preload happens.
                val currentOrFirstSource = current
                    ?: videoCompositionSettings
                        .getPart(backupTime, offset = 1, loop = !videoState.isPaused()) ?: videoSource

                frameTimeMs = backupTime

                // switch buffers if the source changed
                if (videoSource != lastVideoSource) {
                    switchToSource(videoSource)
                    lastVideoSource = videoSource
                }

                // Set next to preload
                if (videoSource != currentOrFirstSource && currentOrFirstSource != lastPreloadSource) {
                    if (nextPart.getCurrentSource() != currentOrFirstSource) {
                        nextPart.setCurrentSource(currentOrFirstSource)
                    }
                    val partTime = currentOrFirstSource.currentTime.toSourceTime(currentOrFirstSource.getInternalPresentationTimeInNano(sourceOffset))
                    nextPart.seekToTime(partTime, false)
                    lastPreloadSource = currentOrFirstSource
                }

                val currentPartTime = videoSource.getInternalPresentationTimeInNano(backupTime)
                    // Sync time on videoState
                    .also {
                        // videoState receives backupTime minus sourceOffset, snapped to the frame
                        // grid of frameRate.
                        videoState.setCurrentTime(VideoSource.durationSnapToFrame(backupTime - sourceOffset, frameRate))
                    }

                currentPart.seekToTime(currentPartTime, false)
                updateVideoState()
            } else {
                // In export the part comes straight from playbackTime, with no looping and no
                // preloading of the next slot.
                val videoSource = videoCompositionSettings.getPart(playbackTime)

                if (videoSource != null) {
                    isActive = true
                    // needsReset forces reattaching after reset or release even when the same part
                    // is still active.
                    if (videoSource != lastVideoSource || needsReset) {
                        needsReset = false
                        currentPart.setCurrentSource(videoSource)
                        lastVideoSource = videoSource
                    }

                    val exportPartTime = videoSource.getInternalPresentationTimeInNano(playbackTime)

                    val hasFrame = currentPart.prepareFrameAt(exportPartTime - 1)

                    // Export keeps going while a frame was prepared or further parts follow; for
                    // example, the last part with no frame left ends it.
                    videoState.setHasNext(hasFrame || !videoSource.isLast)
                    videoState.setCurrentTime(startTimeNano)
                } else {
                    // A time past every part ends the export.
                    videoState.setHasNext(false)
                }
            }

            resultTexture.apply {
                setSize(requested.width, requested.height)

                // While preview has no decoded frame yet, recording is only started and stopped,
                // so nothing is drawn from the video slot.
                if (requested.isPreviewMode && !currentPart.hasFrame()) {
                    try {
                        startRecord(true, 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        stopRecord()
                    }
                } else {
                    val targetRect = PooledRect.obtain(requested.region)
                    val matrix = PooledMatrix.obtain()

                    val rotation = currentPart.rotation

                    // The frame size is swapped for 90 and 270 degree rotations: a 1920x1080 frame
                    // rotated by 90 is fitted as 1080x1920 into the loaded source size.
                    val source = PooledRect.fitCentered(
                        PooledRect.obtainEmpty(),
                        loadState.sourceSize.width,
                        loadState.sourceSize.height,
                        if (rotation % 180 != 0) currentPart.height else currentPart.width,
                        if (rotation % 180 != 0) currentPart.width else currentPart.height,
                        false
                    )

                    val oldWidth = source.width.toFloat()
                    val oldHeight = source.height.toFloat()

                    // These factors convert crop values from video pixels into fitted-rect units;
                    // for example, a fitted width of 540 for a 1080 wide frame gives 0.5, so a 100
                    // pixel crop moves the edge by 50.
                    val scaleFactorW = oldWidth / (if (rotation % 180 != 0) currentPart.height else currentPart.width)
                    val scaleFactorH = oldHeight / (if (rotation % 180 != 0) currentPart.width else currentPart.height)

                    source.left += currentPart.cropLeft * scaleFactorW
                    source.top += currentPart.cropTop * scaleFactorH
                    source.right -= currentPart.cropRight * scaleFactorW
                    source.bottom -= currentPart.cropBottom * scaleFactorH

                    // Maps the canvas onto the cropped source rect, and then maps the requested
                    // region through the same matrix to get the draw target.
                    matrix.setRectToRect(editorShowState.canvasRect, source, Matrix.ScaleToFit.CENTER)
                    source.recycle()
                    matrix.mapRect(targetRect)
                    matrix.recycle()

                    drawTexture(
                        texture = currentPart,
                        rect = targetRect,
                        clearColor = Color.BLACK
                    )

                    targetRect.recycle()
                }
            }
            // Flags the operation dirty after every frame, so rendering is requested again.
            flagAsDirty()
            val texture = resultTexture
            return if (texture.width > 1 && texture.height > 1) texture else null
        }
    }

    override val estimatedMemoryConsumptionFactor: Float
        get() = memoryFactor

    override fun glSetup(): Boolean {
        val result = super.glSetup()
        // The frame clock starts at the beginning (an export renderer made after EXPORT_START is
        // never reset), and frameCounter is kept in step with it so advanceFrame continues from
        // there.
        startTimeNano = 0L
        frameCounter = VideoSource.durationInNanoToFrame(startTimeNano, frameRate)

        // Export keeps asking for frames until doOperation reports that none are left.
        videoState.setHasNext(true)

        updateAudioState(true)
        return result
    }

    override fun onOperatorReleased() {
        // Skipped when the operator was never set up. Each release step has its own try so that
        // one failure does not block the others; GL objects are kept here.
        if (needSetup) return
        try {
            audioSourcePlayer.forceDestroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        try {
            currentPart.releaseVideo()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }

        try {
            nextPart.releaseVideo()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Releases the GL side of both slots, and needsReset makes the next export frame attach
        // its part again.
        if (needSetup) return
        try {
            audioSourcePlayer.forceDestroy()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        try {
            currentPart.releaseGlContext()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        try {
            nextPart.releaseGlContext()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        needsReset = true
    }

    open fun refreshAudioState() {
        updateAudioState(false)
    }

    /**
     * Attaches the current slot's source again and updates audio, but only during active preview.
     */
    open fun reattachSource() {
        if (isActive && !isExporting) {
            val source = currentPart.getCurrentSource()
            currentPart.setCurrentSource(source)
            updateAudioState(false)
        }
    }

    open fun seekToStart() {
        // Runs only while active and while editorShowState is not initialized; it clears
        // needsReset and sets videoState back to time 0.
        if (isActive && !editorShowState.initialized) {
            needsReset = false
            videoState.setHasNext(true)
            videoState.setCurrentTime(0)
            flagAsDirty()
        }
    }

    open fun advanceFrame() {
        if (!isActive) return
        // Uses the frame count before incrementing it: with frameCounter 0, startTimeNano becomes
        // the duration of 0 frames, and the counter becomes 1.
        startTimeNano = VideoSource.framesDurationInNano(frameCounter++, frameRate)
        flagAsDirty()
    }

    /**
     * One decoder slot that remembers which MediaPart it is showing, alongside the video source it
     * has attached.
     */
    class VideoPartTexture : GlVideoTexture() {

        private var currentSource: MediaPart? = null

        init {
            setFilter(GLES20.GL_LINEAR)
        }

        override fun resetVideo() {
            super.resetVideo()
            setCurrentSource(null)
        }

        /**
         * Returns null once the attached video source no longer matches the remembered part's
         * source.
         */
        fun getCurrentSource() = currentSource?.takeIf { it.videoSource == attachedSource() }

        /**
         * Passing null only clears the remembered part; the attached source is left as it is.
         */
        fun setCurrentSource(part: MediaPart?) {
            currentSource = part
            if (part != null) {
                attachSource(part.videoSource)
            }
        }
    }
}
