/*
 * Turns single-finger touches into strokes of the shared Painting, stored in image-relative
 * coordinates, and draws them over the picture. drawContent sizes paintingTexture to the source,
 * with each side capped at MAX_TEXTURE_SIZE. It stamps each finished stroke into paintingTexture
 * once, in order, using drawnChunkCount to track progress. Strokes that are still open are drawn
 * again every frame into previewTexture, on top of a copy of paintingTexture. Painting callbacks
 * and setUp set needsFullRedraw, which clears paintingTexture and stamps every finished stroke
 * again.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Matrix
import android.graphics.Rect
import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlRect2
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.brush.drawer.BrushStrokeDrawer
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.base.GlObjectLayer
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.utils.RectTransform
import ly.img.android.pesdk.utils.TouchPointer
import kotlin.math.max

/**
 * The layer of a [BrushSettings]: touches on the stage become strokes of its [Painting] (in
 * coordinates relative to the image), and the strokes are stamped with their brush into a texture
 * of the image, which is drawn over the picture.
 */
class PaintGlLayer(stateHandler: StateHandler, private val settings: BrushSettings) : GlObjectLayer(stateHandler), Painting.PaintingListener {

    private val painting: Painting = settings.painting

    private val chunkTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }
    private val paintingTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }
    private val previewTexture: GlFrameBufferTexture by SetupInit { GlFrameBufferTexture() }
    private val shape: GlRect2 by SetupInit { GlRect2() }
    private val program: GlDefaultProgram by SetupInit { GlDefaultProgram() }

    /**
     * Caches one drawer per stroke. Entries are removed once their stroke has been stamped, and
     * the whole cache is cleared on setUp or when the texture size changes, because each drawer is
     * bound to the current paintingToTexture.
     */
    private val strokeDrawers = HashMap<PaintChunk, BrushStrokeDrawer>()

    /**
     * Finished strokes already stamped into [paintingTexture].
     */
    private var drawnChunkCount = 0
    private var needsFullRedraw = true
    private var paintingToTexture = RectTransform(Rect(0, 0, 1, 1))

    /**
     * Maps relative image coordinates (0..1) to GL coordinates of the painting texture.
     */
    private val relativeToGl = Matrix().apply {
        // This maps 0..1 onto −1..1. For example, (0, 0) becomes (−1, −1), (0.5, 0.5) becomes (0,
        // 0) and (1, 1) becomes (1, 1).
        setScale(2f, 2f)
        postTranslate(-1f, -1f)
    }

    /**
     * This is a reused buffer for the one pointer point handled per event.
     */
    private val point = FloatArray(2)

    init {
        painting.addListener(this)
        setEnabled(true)
    }

    override fun setUp(): Boolean {
        needsFullRedraw = true
        strokeDrawers.clear()
        return true
    }

    override fun hasContent() = painting.chunks.size > 0

    override fun setBounds(bounds: Rect) {}

    /**
     * The selected brush layer gets the touches of the stage: the first point starts a stroke with
     * the current brush, the release finishes it.
     */
    override fun setPosition(event: TouchPointer) {
        // Events with more than one pointer are ignored, so only a single finger paints.
        if (event.pointerCount != 1) {
            return
        }
        event.getPointerPointInto(0, point)
        val imageRect = showState.getImageRect()
        // Inverting the canvas matrix brings the screen point back into image space. Both pooled
        // matrices are recycled after use.
        val inverse = showState.obtainCanvasMatrix().let { canvas ->
            canvas.obtainInverted().also { canvas.recycle() }
        }
        inverse.mapPoints(point)
        inverse.recycle()
        // This converts the point to image-relative coordinates. For example, with an image left
        // of 100 and a width of 400, a point at 300 gives x = 0.5. The max(…, 1) keeps an empty
        // image rect from dividing by zero.
        val x = (point[0] - imageRect.left) / max(imageRect.width(), 1)
        val y = (point[1] - imageRect.top) / max(imageRect.height(), 1)

        // A new stroke starts on a restarted gesture or when no stroke is open.
        if (event.isHistoryRestarted || currentChunk == null) {
            currentChunk = painting.startChunk(settings.brush)
        }
        painting.addPoint(x, y)
        if (event.isActionUp) {
            painting.finishChunk()
            currentChunk = null
        }
    }

    private var currentChunk: PaintChunk? = null

    /**
     * A cancelled gesture drops the open stroke instead of keeping it.
     */
    fun onCanceledLayerEvent() {
        painting.discardChunk()
        currentChunk = null
    }

    fun onSourceInfoChanged() {
        needsFullRedraw = true
        redraw()
    }

    fun onShowStateChanged(showState: EditorShowState) {
        setShowState(showState)
    }

    override fun onChanged(me: Painting) = redraw()

    override fun onChunkStarted(me: Painting, chunk: PaintChunk) = redraw()

    /**
     * A stamp cannot be taken back out of the texture, so removing a stroke forces a full restamp.
     */
    override fun onChunkRemoved(me: Painting, chunk: PaintChunk) {
        needsFullRedraw = true
        redraw()
    }

    override fun onCleared(me: Painting) {
        needsFullRedraw = true
        redraw()
    }

    override fun shouldDraw() = hasContent()

    private fun strokeDrawer(chunk: PaintChunk) = strokeDrawers.getOrPut(chunk) {
        BrushStrokeDrawer(chunk, paintingToTexture).apply { setupForGl() }
    }

    /**
     * Stamps one stroke into [chunkTexture], then colours it with its brush into the bound target.
     */
    private fun drawChunk(chunk: PaintChunk, target: GlFrameBufferTexture) {
        val drawer = strokeDrawer(chunk)
        chunkTexture.setSize(paintingTexture.width, paintingTexture.height)
        // The stroke's coverage is first drawn alone into chunkTexture. A second pass then colours
        // that coverage into target with the drawer's program.
        chunkTexture.startRecord(true, 0)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        drawer.drawOnGl(relativeToGl, 0f, intArrayOf(Int.MAX_VALUE))
        chunkTexture.stopRecord()

        target.startRecord(false, 0)
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        drawer.prepareGlProgram(chunkTexture).draw()
        target.stopRecord()
    }

    override fun drawContent(requested: RequestView) {
        val sourceSize = stateHandler.getStateModel(LoadState::class.java).sourceSize
        val imageRect = showState.getImageRect()
        // This uses the source size when it is known and the image rect otherwise, clamping each
        // side to 1..2048 independently. A 4000×3000 source therefore gives a 2048×2048 texture,
        // and because strokes are relative they still cover the whole image.
        val width = (if (sourceSize.width > 0) sourceSize.width else imageRect.width()).coerceIn(1, MAX_TEXTURE_SIZE)
        val height = (if (sourceSize.height > 0) sourceSize.height else imageRect.height()).coerceIn(1, MAX_TEXTURE_SIZE)
        val context = RectTransform(Rect(0, 0, width, height))
        // A new size invalidates the cached drawers, which are bound to the old transform, and
        // everything already stamped.
        if (context != paintingToTexture || paintingTexture.width != width || paintingTexture.height != height) {
            paintingToTexture = context
            paintingTexture.setSize(width, height)
            strokeDrawers.clear()
            needsFullRedraw = true
        }

        val chunks = painting.chunks
        // The list stays locked while it is read, and the finally block always unlocks it.
        chunks.lock()
        try {
            if (needsFullRedraw) {
                needsFullRedraw = false
                drawnChunkCount = 0
                // An empty record pass resets paintingTexture before the finished strokes are
                // stamped again.
                paintingTexture.startRecord(true, 0)
                paintingTexture.stopRecord()
            }
            // Strokes are stamped in list order, stopping at the first unfinished one. A finished
            // stroke's drawer is not needed again, so it is dropped.
            while (drawnChunkCount < chunks.size && chunks[drawnChunkCount].isFinished) {
                val chunk = chunks[drawnChunkCount++]
                drawChunk(chunk, paintingTexture)
                strokeDrawers.remove(chunk)
            }

            // Finished strokes go into the painting texture once; the open one is drawn anew in
            // each frame, over a copy of it.
            val result = if (drawnChunkCount < chunks.size) {
                // The preview starts as a copy of the stamped strokes, and the open strokes are
                // drawn on top of it.
                previewTexture.setSize(width, height)
                previewTexture.draw(paintingTexture)
                for (i in drawnChunkCount until chunks.size) {
                    drawChunk(chunks[i], previewTexture)
                }
                previewTexture
            } else paintingTexture

            val region = requested.region
            val sample = requested.preStepSample
            // This places the image in output pixels. For example, with an image width of 1000, a
            // region left of 200 and a sample of 2, the rect spans from −100 to 400.
            val rect = PooledRect.obtain(
                (0f - region.left) / sample,
                (0f - region.top) / sample,
                (imageRect.width() - region.left) / sample,
                (imageRect.height() - region.top) / sample
            )
            shape.setRect(rect, null, requested.width, requested.height)
            rect.recycle()
            // The textures hold premultiplied colour, so the source factor is ONE.
            GLES20.glEnable(GLES20.GL_BLEND)
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
            program.setTexture(result)
            shape.draw(program)
        } finally {
            chunks.unlock()
        }
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)
        // Leaving the UI closes any open stroke so it does not stay unfinished.
        painting.finishChunk()
        currentChunk = null
    }

    private companion object {
        const val MAX_TEXTURE_SIZE = 2048
    }
}
