/*
 * Stamps one soft round brush tip, either onto an Android Canvas as a pooled bitmap or through
 * OpenGL as a texture drawn by a vignette program. The Canvas path needs no setup, because the
 * bitmap is built lazily on the first drawBrush call. The GL path needs setupForGlIfNeeded before
 * getGlProgram: setup renders the tip texture once with a grain program, and getGlProgram then
 * binds that texture with opacity and size uniforms. Both paths share one per-stamp alpha derived
 * from radius, width and hardness.
 */
package ly.img.android.pesdk.backend.brush.drawer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.opengl.GLES20
import kotlin.math.ceil
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.opengl.programs.GrainProgram
import ly.img.android.pesdk.backend.opengl.programs.VignetteProgram
import ly.img.android.pesdk.kotlin_extension.atMostFloat
import ly.img.android.pesdk.kotlin_extension.atLeastDouble
import ly.img.android.pesdk.utils.BitmapPool
import ly.img.android.pesdk.utils.RectTransform

class BrushDrawer(private val brush: Brush, private val relativeContext: RectTransform) {

    /**
     * Radius in target pixels; drawBrush subtracts it from the mapped point so that a bitmap
     * 2·radius wide sits centred on that point.
     */
    private val radiusX = relativeContext.scaleToMinSide(brush.radius)
    private val radiusY = relativeContext.scaleToMinSide(brush.radius)

    private val brushBitmap by lazy {
        createBrushBitmap()
    }

    private var brushTexture: GlTexture2? = null
    private var needsGlSetup = true
    private var program: VignetteProgram? = null


    /**
     * Per-stamp opacity, lower for a larger radius relative to width and for softer brushes; width
     * is floored at unscaleToMinSide(1.0). Example: radius 0.05, width 0.01, hardness 0.5 gives
     * 0.05/0.02 = 2.5, times 0.5 = 1.25, plus 1 = 2.25, and ceil(255/2.25) = 114. Hardness 1
     * always gives 255.
     */
    private val alpha: Int = ceil(
        255 / (
                (brush.radius / (brush.width.atLeastDouble(relativeContext.unscaleToMinSide(1.0)) * 2)) // normalized blur-free area
                        *
                        (1 - brush.hardness) + 1   // with hardness corrected
                )
    ).toInt()

    private val paint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
        alpha = this@BrushDrawer.alpha
    }

    /**
     * The side is twice the scaled radius, with the radius capped at 2048 px. The gradient stays
     * opaque white up to the hardness fraction of the radius and then fades to fully transparent
     * white at the edge; e.g. hardness 0.5 and radius 40 give a solid core out to 20 px.
     */
    private fun createBrushBitmap(): Bitmap {
        val chunkSize = relativeContext.scaleToMinSide(brush.radius).toFloat().atMostFloat(2048f)

        return BitmapPool.get().createBitmap(
            (chunkSize * 2).roundToInt(),
            (chunkSize * 2).roundToInt(),
            Bitmap.Config.ARGB_8888
        ).also {
            Canvas(it).drawCircle(
                chunkSize,
                chunkSize,
                chunkSize,
                Paint().also {
                    it.style = Paint.Style.FILL
                    it.isAntiAlias = true
                    it.shader = RadialGradient(
                        chunkSize,
                        chunkSize,
                        chunkSize,
                        intArrayOf(0xFFFFFFFF.toInt(), 0xFFFFFF),
                        floatArrayOf(brush.hardness.toFloat(), 1f),
                        Shader.TileMode.CLAMP
                    )
                })
        }
    }

    /**
     * Renders the tip into the framebuffer texture with a grain program, sized to the scaled
     * radius capped at 4096. Any exception is only printed, and stopRecord runs in finally so
     * recording is always closed.
     */
    private fun renderBrushTexture(texture: GlFrameBufferTexture) {
        val chunkSize = relativeContext.scaleToMinSide(brush.radius).toFloat().atMostFloat(4096f)

        val grainProgram = GrainProgram()

        texture.setSize(chunkSize.roundToInt(), chunkSize.roundToInt())
        try {
            texture.startRecord(true, 0)

            grainProgram.useProgram()
            grainProgram.setUniformHardness(brush.hardness.toFloat())
            grainProgram.setUniformColor(1f, 1f, 1f, 1f)
            grainProgram.draw()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            texture.stopRecord()
        }
    }

    fun drawBrush(canvas: Canvas?, xPoint: Double, yPoint: Double) {
        canvas?.drawBitmap(
            brushBitmap,
            (relativeContext.mapX(xPoint) - radiusX).toFloat(),
            (relativeContext.mapY(yPoint) - radiusY).toFloat(),
            paint
        )
    }

    /**
     * Throws until setupForGlIfNeeded has run. Opacity uses the same alpha as the canvas paint,
     * and the size is the diameter.
     */
    fun getGlProgram(): GlProgram {
        (program ?: throw RuntimeException("Call setupForGlIfNeeded()")).let {
            it.useProgram()
            it.setUniformImage(brushTexture)
            it.setUniformOpacity(alpha / 255f)
            it.setUniformSize(relativeContext.scaleToMinSide(brush.radius * 2).toFloat())

            return it
        }
    }

    fun setupForGlIfNeeded() {
        if (needsGlSetup) {

            // The flag is cleared first, so the texture and program are created only once per
            // instance.
            needsGlSetup = false
            brushTexture = GlFrameBufferTexture().apply {
                setMinMagFilterAndWrap(GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
                renderBrushTexture(this)
            }
            program = VignetteProgram()

        }
    }

}
