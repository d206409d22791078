package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlRect2
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.frame.FrameLayoutMode
import ly.img.android.pesdk.backend.frame.h
import ly.img.android.pesdk.backend.layer.base.GlObjectLayer
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.FrameConfig
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.opengl.programs.ColorMatrixProgram
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import kotlin.math.min

/**
 * The layer of the [FrameSettings]: draws the chosen frame around the crop, [FrameSettings.width]
 * thick (relative to the shorter side of the crop) and with [FrameSettings.opacity]. A frame made
 * of one image is stretched over the crop; a frame of four sides draws each side's images along
 * its edge.
 */
class FrameGlLayer(stateHandler: StateHandler, private val settings: FrameSettings) : GlObjectLayer(stateHandler) {

    private val shape: GlRect2 by SetupInit { GlRect2() }
    private val program: ColorMatrixProgram by SetupInit { ColorMatrixProgram() }
    private val textures = HashMap<ImageSource, GlTexture>()

    @Volatile
    private var needsReload = true
    private var loadedFrame: FrameConfig? = null

    /**
     * The parts of the frame as (image, rect in image pixels), built by [updateFrameDrawing].
     */
    private var parts: List<Pair<ImageSource, RectF>> = emptyList()

    init {
        setEnabled(true)
    }

    override fun setUp(): Boolean {
        textures.clear()
        needsReload = true
        return true
    }

    override fun hasContent() = !settings.currentFrame.isEmpty

    override fun setBounds(bounds: Rect) {}

    override fun shouldDraw() = hasContent()

    /**
     * The frame or its scale changed: its images are loaded again on the next draw.
     */
    fun reloadFrame() {
        needsReload = true
        updateFrameDrawing()
    }

    /**
     * The opacity or the crop changed: the parts are laid out again and drawn.
     */
    fun updateFrameDrawing() {
        parts = layoutParts(settings.currentFrame)
        redraw()
    }

    private fun layoutParts(config: FrameConfig): List<Pair<ImageSource, RectF>> {
        if (config.isEmpty) return emptyList()
        val crop = showState.obtainCropRect()
        val bounds = RectF(crop.left, crop.top, crop.right, crop.bottom)
        crop.recycle()
        config.frameSource?.let { return listOf(it to bounds) }
        val frame = config.frameConfig ?: return emptyList()
        val scale = if (config.scaleIsFixed) config.relativeScale else settings.width
        val thickness = min(bounds.width(), bounds.height()) * scale
        val result = ArrayList<Pair<ImageSource, RectF>>()
        // The sides of the layout mode's inside direction fit between the other two, which run the
        // full length.
        val horizontalInside = frame.layoutMode == FrameLayoutMode.HorizontalInside
        val inX = if (horizontalInside) thickness else 0f
        val inY = if (horizontalInside) 0f else thickness
        side(result, frame.top, RectF(bounds.left + inX, bounds.top, bounds.right - inX, bounds.top + thickness), true)
        side(result, frame.bottom, RectF(bounds.left + inX, bounds.bottom - thickness, bounds.right - inX, bounds.bottom), true)
        side(result, frame.left, RectF(bounds.left, bounds.top + inY, bounds.left + thickness, bounds.bottom - inY), false)
        side(result, frame.right, RectF(bounds.right - thickness, bounds.top + inY, bounds.right, bounds.bottom - inY), false)
        return result
    }

    /**
     * One side: its start and end images take a square each at the ends, the middle image fills
     * the rest.
     */
    private fun side(result: MutableList<Pair<ImageSource, RectF>>, images: h, rect: RectF, horizontal: Boolean) {
        val thickness = if (horizontal) rect.height() else rect.width()
        val mid = RectF(rect)
        images.startSource?.let {
            if (horizontal) {
                result += it to RectF(rect.left, rect.top, rect.left + thickness, rect.bottom)
                mid.left += thickness
            } else {
                result += it to RectF(rect.left, rect.top, rect.right, rect.top + thickness)
                mid.top += thickness
            }
        }
        images.endSource?.let {
            if (horizontal) {
                result += it to RectF(rect.right - thickness, rect.top, rect.right, rect.bottom)
                mid.right -= thickness
            } else {
                result += it to RectF(rect.left, rect.bottom - thickness, rect.right, rect.bottom)
                mid.bottom -= thickness
            }
        }
        result += images.midSource to mid
    }

    override fun drawContent(requested: RequestView) {
        val config = settings.currentFrame
        if (needsReload || loadedFrame != config) {
            needsReload = false
            loadedFrame = config
            textures.values.forEach { it.releaseGlContext() }
            textures.clear()
            parts = layoutParts(config)
        }
        val opacity = settings.opacity
        val region = requested.region
        val sample = requested.preStepSample

        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        for ((source, rect) in parts) {
            val texture = textures.getOrPut(source) {
                GlTexture().also { texture -> source.bitmap?.let { texture.setBitmap(it) } }
            }
            val partRect = PooledRect.obtain(
                (rect.left - region.left) / sample,
                (rect.top - region.top) / sample,
                (rect.right - region.left) / sample,
                (rect.bottom - region.top) / sample
            )
            shape.setRect(partRect, null, requested.width, requested.height)
            partRect.recycle()
            program.useProgram()
            // Premultiplied colours: all four channels scale with the opacity.
            program.matrixValue = floatArrayOf(opacity, 0f, 0f, 0f, 0f, opacity, 0f, 0f, 0f, 0f, opacity, 0f, 0f, 0f, 0f, opacity)
            program.setOffsetValue(0f, 0f, 0f, 0f)
            program.setUniformImage(texture)
            shape.draw(program)
        }
        GLES20.glDisable(GLES20.GL_BLEND)
    }
}
