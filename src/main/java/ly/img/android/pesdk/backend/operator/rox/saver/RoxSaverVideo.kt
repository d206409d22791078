/*
 * Keeps the encoder and the time of the last encoded frame across the chunks of one export.
 * startExport resets that time, and each processChunk advances the composition and encodes a
 * frame. Once processChunk returns true, the base class calls finishingExport, which finishes the
 * encoder and drops it so the next export builds a new one. The encoder is made at the first
 * encoded frame, sized to that frame's texture.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import ly.img.android.pesdk.backend.encoder.video.NativeCompositionVideoEncoder
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.SaveSettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

/**
 * Writes the video composition as MP4 to the output uri, one frame per chunk: it asks the
 * composition for the next frame (VideoState.REQUEST_NEXT_FRAME), renders the chain and draws
 * the result into a [NativeCompositionVideoEncoder], until the composition has no next frame.
 */
class RoxSaverVideo : AbstractRoxSaver() {
    private val videoState: VideoState by lazy { stateHandler.getStateModel(VideoState::class.java) }
    private val trimSettings: TrimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }
    private val compositionSettings: VideoCompositionSettings by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    private var encoder: NativeCompositionVideoEncoder? = null
    /**
     * Starting at -1 lets a frame at time 0 pass the check below.
     */
    private var lastFrameTime = -1L

    override fun startExport() {
        lastFrameTime = -1L
    }

    override fun processChunk(requested: RequestView): Boolean {
        // An empty composition ends the export at once, before any encoder exists.
        if (compositionSettings.parts.isEmpty()) return true
        videoState.requestNextFrame()
        val request = Request.obtainCopy(requested)
        val texture = requestSourceAsTexture(request)
        request.recycle()
        // The next frame is requested before rendering. If the composition then reports no next
        // frame, the rendered texture is dropped and the export ends.
        if (!videoState.hasNext) return true

        val frameTime = videoState.getCurrentTime()
        // A frame is encoded once, even when the composition shows it again.
        if (frameTime > lastFrameTime) {
            lastFrameTime = frameTime
            val encoder = encoder ?: createEncoder(texture.width, texture.height).also { encoder = it }
            encoder.enable()
            encoder.draw(texture, frameTime)
            encoder.disable()
        }
        // Returning false keeps the export running; the base class flags the saver dirty, so the
        // next render brings the next frame.
        return false
    }

    private fun createEncoder(width: Int, height: Int): NativeCompositionVideoEncoder {
        // The frame rate comes from VideoEditorSaveSettings, else from the source video's format,
        // else 30; zero or negative values are skipped. The bit rate below is
        // width*height*rate*0.2, for example 1920*1080*30*0.2 = 12441600.
        val frameRate = (stateHandler.getStateModel(SaveSettings::class.java) as? VideoEditorSaveSettings)
            ?.getFrameRateSetting()?.takeIf { it > 0 }
            ?: stateHandler.getStateModel(LoadState::class.java).videoSource?.fetchFormatInfo()?.frameRate?.takeIf { it > 0 }?.toInt()
            ?: DEFAULT_FRAME_RATE
        val trimStart = trimSettings.getStartTime()
        // A negative end time means no end trim, so the whole composition's duration is used.
        val trimEnd = trimSettings.getEndTime().takeIf { it >= 0 } ?: compositionSettings.totalDuration
        return NativeCompositionVideoEncoder(
            stateHandler = stateHandler,
            outputFileUri = saveState.outputUri ?: throw IllegalStateException("No output uri"),
            width = width,
            height = height,
            frameRate = frameRate,
            bitRate = (width.toLong() * height * frameRate * BITS_PER_PIXEL).toInt(),
            startAtNanosecond = trimStart,
            endAtNanosecond = trimEnd
        )
    }

    override fun finishingExport() {
        encoder?.finish()
        encoder = null
    }

    private companion object {
        const val DEFAULT_FRAME_RATE = 30
        /** Bits of the encoded video per pixel and frame. */
        const val BITS_PER_PIXEL = 0.2
    }
}
