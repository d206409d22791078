/*
 * Renders the preview texture from RoxLoadOperation through a program chosen by the type of the
 * current filter: a lookup-table program for ColorFilter, a duotone program for DuotoneFilter, and
 * a plain texture program otherwise. setFilter and shouldContinueRendering raise a shared dirty
 * flag, and onRender clears it when it re-uploads the lookup-table bitmap, so the upload happens
 * once per change rather than every frame. While the view is attached, each frame posts a request
 * for the next one, which keeps rendering going.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.graphics.Color
import android.opengl.GLES20
import android.util.AttributeSet
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.filter.ColorFilter
import ly.img.android.pesdk.backend.filter.DuotoneFilter
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.opengl.programs.DuotoneProgram2
import ly.img.android.pesdk.backend.opengl.programs.LutProgram
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView

/**
 * This view can be used to preview a filter.
 */
open class FilterPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImgLyUITextureView(context, attrs, defStyleAttr) {

    private var filter: Filter? = null

    private val shape by SetupInit { GlRect(GlCanvas.DEFAULT_VERTEX_COORDS, true) }

    private val lutProgram by SetupInit { LutProgram() }
    private val duoToneProgram by SetupInit { DuotoneProgram2() }
    private val shapeDrawProgram by SetupInit { GlDefaultProgram() }

    private val lutTexture by SetupInit { GlTexture().apply { setMinMagFilterAndWrap(GLES20.GL_NEAREST, GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE) } }

    /**
     * onRender reads and clears this flag with compareAndSet, while setFilter and
     * shouldContinueRendering set it, so a set that arrives between two frames is not lost.
     */
    private val filterDirty = AtomicBoolean(false)

    /**
     * Marks the filter dirty so the next ColorFilter frame re-uploads its lookup table, and always
     * returns true.
     */
    override fun shouldContinueRendering(): Boolean {
        filterDirty.set(true)
        return true
    }

    override fun onRender() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)

        // A local copy is needed because Kotlin cannot smart-cast a mutable property in the when
        // below, and it keeps one filter for the whole frame even if setFilter runs meanwhile.
        val filter = filter
        val texture = RoxLoadOperation.previewTexture

        // With no preview texture the frame stays cleared to opaque black.
        if (texture != null) {
            // Choose filter to apply
            when (filter) {
                is ColorFilter -> {
                    // Uploads only when the flag was set; if getLutBitmap returns null, the
                    // texture keeps whatever it held before.
                    if (filterDirty.compareAndSet(true, false))
                        filter.getLutBitmap()?.let { lutTexture.setBitmap(it) }
                    // Apply the lookup table of the filter
                    lutProgram.setExternalTexture(texture.isExternalTexture)
                    shape.enable(lutProgram)
                    lutProgram.setLutTexture(lutTexture)
                    lutProgram.setHorizontalTileCount(filter.getHorizontalTileCount())
                    lutProgram.setVerticalTileCount(filter.getVerticalTileCount())
                    lutProgram.setIntensity(1.0f)
                    lutProgram.setTextureSize(filter.getTextureSize())
                    lutProgram.setTexture(texture)
                    shape.draw()
                    shape.disable()
                }
                is DuotoneFilter -> {
                    duoToneProgram.setExternalTexture(texture.isExternalTexture)
                    shape.enable(duoToneProgram)
                    duoToneProgram.setIntensity(0f)
                    duoToneProgram.setTexture(texture)
                    val dark = filter.getDarkColor()
                    val light = filter.getLightColor()
                    // Color components are unpacked from the ARGB int and scaled to 0..1, for
                    // example a red of 128 becomes 128 / 255 ≈ 0.502.
                    duoToneProgram.setColor1(Color.red(dark) / 255f, Color.green(dark) / 255f, Color.blue(dark) / 255f, Color.alpha(dark) / 255f)
                    duoToneProgram.setColor2(Color.red(light) / 255f, Color.green(light) / 255f, Color.blue(light) / 255f, Color.alpha(light) / 255f)
                    shape.draw()
                    shape.disable()
                }
                else -> {
                    // Draw the texture without a filter
                    shapeDrawProgram.setExternalTexture(texture.isExternalTexture)
                    shape.enable(shapeDrawProgram)
                    shapeDrawProgram.setTexture(texture)
                    shape.draw()
                    shape.disable()
                }
            }
        }

        // Once the view is detached no further frame is posted, which ends the render loop.
        if (isAttached()) {
            // Schedule the next frame while the view is attached
            post {
                requestRender()
            }
        }
    }

    /**
     * Set the [Filter] which should be previewed.
     *
     * @param filter the filter object
     */
    open fun setFilter(filter: Filter) {
        // Raises the flag so the new filter's lookup table is uploaded on the next frame.
        this.filter = filter
        filterDirty.set(true)
    }

}
