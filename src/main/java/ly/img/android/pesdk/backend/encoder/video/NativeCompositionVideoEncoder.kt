/*
 * Renders frames given as GL textures into a hardware video encoder's input surface and muxes them
 * into the output file, with optional AAC audio. The constructor builds the muxer, codec config,
 * input surface and encoders, sets the orientation hint and starts both encoders, so draw() can be
 * called at once. Each draw() picks a presentation time, moves the audio up to it, draws the
 * texture (rotated when the config has a rotation) and swaps the surface to submit the frame.
 * finish() ends input and releases everything. The GL program, viewport and rect are held through
 * references so that resetGlObjects() can swap them.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.media.AudioFormat
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import android.opengl.GLES20
import java.io.IOException
import kotlin.math.roundToLong
import ly.img.android.opengl.canvas.GlRect2
import ly.img.android.opengl.canvas.GlViewport
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.encoder.AudioEncoderFormat
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.utils.VideoCodecHelper.CodecConfig
import ly.img.android.pesdk.utils.Reference
import ly.img.android.pesdk.utils.ReferenceFactory

internal class NativeCompositionVideoEncoder(
        private var stateHandler: StateHandler,
        private var outputFileUri: Uri,
        private var width: Int = 1280,
        private var height: Int = 720,
        private var frameRate: Int = 60,
        private var bitRate: Int,
        private var mimeType: String = MediaFormat.MIMETYPE_VIDEO_AVC,
        private var containerFormat: Int = MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4,
        private var startAtNanosecond: Long,
        private var endAtNanosecond: Long,
        private var iFrameIntervalInSeconds: Int = 2,
        private var exportMuted: Boolean = false,
        private var allowMetaTagRotation: Boolean = true
) : CompositionEncoder {


    private lateinit var muxer: Muxer
    private lateinit var videoEncoder: NativeCodecEncoder
    private lateinit var inputSurface: SurfaceInput
    private var audioEncoder: CompositionAudioEncoder? = null


    // Audio encoder format
    private val audioFormat = MediaFormat()

    /**
     * Set only by finish(), after the resources are released.
     */
    private var finished = false

    private var presentationTimeNanos = 0L
    /**
     * Counts drawn frames, used to derive a time when draw() gets a negative one.
     */
    private var frameCount: Int = 0
    /**
     * Taken from the codec config; it sets the muxer hint and picks the drawing path in draw().
     */
    private var rotation = 0


    /*
     * Programs, shapes, Viewports
     */

    private val glProgramShapeDrawReference: Reference<GlDefaultProgram> = ReferenceFactory.create {
        GlDefaultProgram()
    }
    /**
     * Read and written through the reference, so resetGlObjects() can swap the instance; the
     * viewport and shape work the same way.
     */
    private var glProgramShapeDraw: GlDefaultProgram
        get() = glProgramShapeDrawReference.get()
        set(value) {
            glProgramShapeDrawReference.set(value)
        }

    private val viewportReference: Reference<GlViewport> = ReferenceFactory.create {
        GlViewport()
    }
    private var viewport: GlViewport
        get() = viewportReference.get()
        set(value) {
            viewportReference.set(value)
        }

    private val glShapeReference: Reference<GlRect2> = ReferenceFactory.create {
        GlRect2()
    }
    private var glShape: GlRect2
        get() = glShapeReference.get()
        set(value) {
            glShapeReference.set(value)
        }

    init {
        audioFormat.apply {
            setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
            setInteger(MediaFormat.KEY_SAMPLE_RATE, 44100)
            setInteger(MediaFormat.KEY_CHANNEL_COUNT, 2)
            setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_STEREO)
            // 16 * 8000 = 128,000 bits per second for 44,100 Hz stereo AAC.
            setInteger(MediaFormat.KEY_BIT_RATE, 16 * 8000)
        }

        try {
            muxer = Muxer(
                    outputFileUri,
                    containerFormat)

        } catch (e: IOException) {
            // Wraps the IOException so construction fails with an unchecked exception.
            throw RuntimeException("MediaMuxer creation failed", e)
        }

        val codecConfig = CodecConfig.create(
                width,
                height,
                bitRate,
                frameRate,
                iFrameIntervalInSeconds,
                mimeType,
                allowMetaTagRotation)

        // Get video encoder
        val encoder = codecConfig.createCodec()
        // Width and height are taken from the config from here on, and the viewport uses the same
        // values.
        width = codecConfig.width
        height = codecConfig.height
        viewport.setViewport(0, 0, codecConfig.width, codecConfig.height)


        // To draw to the input "screen" of the encoder
        inputSurface = SurfaceInput(encoder.createInputSurface())


        // No copy source is passed, so only the output-draining thread does work; frames reach the
        // codec through the input surface.
        videoEncoder = NativeCodecEncoder(
                muxer = muxer,
                codec = encoder,
                startAtNanosecond = startAtNanosecond,
                endAtNanosecond = endAtNanosecond
        )
        audioEncoder = if (!exportMuted) {
            CompositionAudioEncoder(stateHandler,
                    muxer,
                    AudioEncoderFormat(audioFormat),
                    startAtNanosecond,
                    endAtNanosecond)
        } else null

        //Rotation
        rotation = codecConfig.rotation
        // draw() renders with the negative of this same rotation.
        muxer.setOrientationHint(rotation)

        videoEncoder.start()
        audioEncoder?.start()
    }


    // Video Composer API

    override fun finish() {
        // End of input is signalled first so the encoder emits an end-of-stream buffer, letting
        // the video stop drain its output before the muxer is released.
        videoEncoder.signalEndOfInput()
        audioEncoder?.stop()
        releaseResources()
        finished = true
    }

    override fun isFinished(): Boolean {
        return finished
    }


    override fun draw(texture: GlTexture2, presentationTimeNanoseconds: Long) {

        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F)
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT or GLES20.GL_COLOR_BUFFER_BIT)


        // A non-negative time is used as given; otherwise it is derived from the frame count.
        // Example: 60 fps and frameCount 3 give 1,000,000,000 / 60 * 3 = 50,000,000 ns.
        presentationTimeNanos = when{
            presentationTimeNanoseconds >= 0 -> presentationTimeNanoseconds
            else -> (FRAME_RATE_FRACTIONS_NANO_BASE.toFloat() / frameRate * frameCount.toFloat()).roundToLong()
        }


        // The audio is moved up to the video time before the frame is drawn.
        audioEncoder?.update(presentationTimeNanos)
        if (rotation == 0) {
            var glSquare: GlDefaultProgram = glProgramShapeDraw
            glSquare.useProgram()
            glSquare.setTexture(texture)
            glSquare.blitToViewPort()
        } else {

            // A unit rect in a 1 by 1 context, so the whole texture fills the shape.
            val localRect = PooledRect.obtain(0, 0, 1, 1)

            glShape.setTextureRect(localRect, contextWidth = 1, contextHeight = 1, destinationRotation = -rotation.toFloat())
            // The texture is set before the shape draws with the program.
            glProgramShapeDraw.setTexture(texture)
            glShape.draw(glProgramShapeDraw)
        }

        // Frame is ready to render
        this.inputSurface.setPresentationTime(presentationTimeNanos)
        // Incremented only after the time is set, so the first derived time is 0.
        frameCount++

        // Render the frame
        inputSurface.swapBuffers()
    }


    /**
     * Always throws, so this encoder never reports a duration.
     */
    override fun getDuration(): Long {
        throwFastTrimUnsupported()
    }

    /**
     * The surface and viewport are toggled together; enable() reverses this.
     */
    override fun disable() {
        inputSurface.disable()
        viewport.disable()
    }

    fun throwFastTrimUnsupported(): Nothing {
        throw IllegalAccessException("Video Composition do not support fast trim.")
    }

    override fun enable() {
        inputSurface.enable()
        viewport.enable()
    }


    /**
     * The video encoder is stopped, and its thread ended, before the muxer it writes to is
     * released.
     */
    private fun releaseResources() {
        videoEncoder.stop()
        audioEncoder?.release()

        muxer.release()
        inputSurface.release()
    }


    /**
     * Puts fresh instances into the references, so later draws use the new GL objects.
     */
    fun resetGlObjects() {
        glProgramShapeDraw = GlDefaultProgram()

        viewport = GlViewport()
        glShape = GlRect2()
    }

    companion object {
        // One second in nanoseconds
        private const val FRAME_RATE_FRACTIONS_NANO_BASE = 1000000000L
    }

}
