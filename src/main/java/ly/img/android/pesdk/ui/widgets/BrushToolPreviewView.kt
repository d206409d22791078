package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.canvas.GlPointBuffer
import ly.img.android.pesdk.backend.brush.drawer.BrushDrawer
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUITextureView
import ly.img.android.pesdk.utils.MeshBuilder
import ly.img.android.pesdk.utils.RectTransform

/**
 * The brush panel's preview: one stamp of the brush, white, in the middle of the view, with the
 * size (a radius relative to the shorter side of the view) and hardness set.
 */
class BrushToolPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImgLyUITextureView(context, attrs, defStyleAttr) {

    private var size = 0f
    private var hardness = 0.5f
    private var drawer: BrushDrawer? = null
    private var drawerBrush: Brush? = null
    private var drawerWidth = -1
    private var drawerHeight = -1
    private val pointBuffer: GlPointBuffer by SetupInit { GlPointBuffer() }

    /**
     * Maps relative sizes to the pixels of this view.
     */
    fun getRelativeContext() = RectTransform(Rect(0, 0, width.coerceAtLeast(1), height.coerceAtLeast(1)))

    fun setSize(size: Float) {
        this.size = size
    }

    fun setHardness(hardness: Float) {
        this.hardness = hardness
    }

    override fun shouldContinueRendering() = false

    override fun onRender() {
        val brush = Brush(size, hardness, Color.WHITE)
        val drawer = drawer.takeIf { drawerBrush == brush && drawerWidth == width && drawerHeight == height } ?: BrushDrawer(brush, getRelativeContext()).also {
            drawer = it
            drawerBrush = brush
            drawerWidth = width
            drawerHeight = height
        }
        GlClearScissor.clear(0)
        drawer.setupForGlIfNeeded()
        // The middle of the view in GL coordinates.
        pointBuffer.setPoints(MeshBuilder(floatArrayOf(0f, 0f)))
        pointBuffer.bindToProgram(drawer.getGlProgram())
        pointBuffer.draw()
        pointBuffer.disableAttribute()
    }
}
