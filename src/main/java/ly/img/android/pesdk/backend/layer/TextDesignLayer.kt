/*
 * Draws a text design from its settings as one textured quad. Settings events mark the layout or
 * only the texture as stale. On each render request the design is centred if it has no position
 * yet, the sprite rect and matrix are built and joined with the view's transformation, the texture
 * is redrawn at the on-screen size if stale, and the quad is drawn. Finger gestures record the
 * settings when a gesture starts and then apply each change to those start values. Nothing is
 * placed or moved until setBounds has supplied bounds with a width.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLES20
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.opengl.canvas.GlRect
import ly.img.android.opengl.textures.GlCanvasTexture
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.ChangeCallback
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.opengl.programs.ColorMatrixCurveProgram
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.backend.text_design.renderer.TextDesignRenderer
import ly.img.android.pesdk.utils.TouchPointer

/**
 * Shows a text design: the [TextDesignRenderer] lays out the settings' text with its design and
 * seed, draws it into a canvas texture, and the texture is drawn as a sprite placed by the
 * settings (normalized centre in the image, size relative to the image's shorter side, rotation).
 */
open class TextDesignLayer(stateHandler: StateHandler, protected val settings: TextDesignLayerSettings) :
    AbstractSpriteLayer(stateHandler, settings), ChangeCallback {

    /**
     * Holds the current layout; updateLayout builds it again only when it is stale or missing.
     */
    private val renderer = TextDesignRenderer(stateHandler)
    /**
     * Image area in pixels from setBounds; while its width is 0, placement and gesture moves are
     * skipped.
     */
    private val spriteBounds = Rect()
    /**
     * A new layout always stales the texture too, but colour, invert and padding events stale only
     * the texture.
     */
    private var layoutDirty = true
    private var textureDirty = true

    private val glTexture by SetupInit { GlCanvasTexture() }
    private val glRect by SetupInit { GlRect() }
    private val program by SetupInit { ColorMatrixCurveProgram() }

    /**
     * Settings at the start of a gesture; each gesture step is applied to these, so changes do not
     * pile up.
     */
    private var startX = 0.0
    private var startY = 0.0
    private var startSize = 0.0
    private var startRotation = 0f

    init {
        @Suppress("LeakingThis")
        setEnabled(true)
    }

    fun onShowStateChange(showState: EditorShowState) {
        onShowStateChanged(showState)
    }

    /**
     * Keeps the design mirrored like the image.
     */
    fun applyTransformSettings(transformSettings: TransformSettings) {
        // Only a mismatch triggers flipHorizontal, so a design that already matches is left alone.
        if (transformSettings.isHorizontalFlipped() != settings.isHorizontalMirrored) {
            settings.flipHorizontal()
        }
    }

    /**
     * Events outside these three groups are ignored.
     */
    override fun onChanged(event: String) {
        when (event) {
            "TextDesignLayerSettings.CONFIG",
            "TextDesignLayerSettings.SEED",
            "TextDesignLayerSettings.STATE_REVERTED" -> {
                // Design, seed or reverted state can change the text's shape, so both layout and
                // texture are rebuilt.
                layoutDirty = true
                textureDirty = true
                redraw()
            }
            "TextDesignLayerSettings.COLOR",
            "TextDesignLayerSettings.INVERT",
            "TextDesignLayerSettings.PADDING" -> {
                textureDirty = true
                redraw()
            }
            "TextDesignLayerSettings.SpriteLayer.POSITION",
            "TextDesignLayerSettings.SpriteLayer.COLOR_FILTER",
            "TextDesignLayerSettings.SpriteLayer.PLACEMENT_INVALID" -> redraw()
        }
    }

    /**
     * Lays the text out again if the design, text or seed changed.
     */
    fun updateLayout() {
        // The hasLayout check covers the first call, before any event has arrived.
        if (layoutDirty || !renderer.hasLayout()) {
            layoutDirty = false
            renderer.generateLayout(settings.requireStickerConfig(), settings.text, settings.seed)
        }
    }

    /**
     * Places a design that has no position yet in the middle of the image.
     */
    private fun placeIfNeeded() {
        // Centres the design at (0.5, 0.5) with rotation 0 at the current clamped size, once
        // bounds are known.
        if (!settings.hasInitialPositionValue && spriteBounds.width() > 0) {
            settings.applyTransform(0.5, 0.5, 0f, settings.clampedSize)
        }
    }

    /**
     * The sprite rect, centred on the origin, in image pixels.
     */
    fun obtainSpriteRect(): PooledRect {
        updateLayout()
        // Example: bounds 1000x600 and clampedSize 0.5 give width 300; with aspect 2 the rect is
        // -150,-75,150,75.
        val width = (settings.clampedSize * min(spriteBounds.width(), spriteBounds.height())).toFloat()
        val height = width / renderer.getAspectRatio()
        return PooledRect.obtain(-width / 2f, -height / 2f, width / 2f, height / 2f)
    }

    /**
     * Centre, mirror and rotation of the sprite, in image pixels.
     */
    fun obtainSpriteMatrix(): PooledMatrix {
        // Example: bounds left 0 and width 1000 with normalizedX 0.5 give x = 500.
        val x = (spriteBounds.left + settings.normalizedX * spriteBounds.width()).toFloat()
        val y = (spriteBounds.top + settings.normalizedY * spriteBounds.height()).toFloat()
        // The origin-centred rect is first moved to (x, y), then mirrored and rotated about that
        // point, so the centre stays put.
        return PooledMatrix.obtain().apply {
            postTranslate(x, y)
            if (settings.isHorizontalMirrored) {
                postScale(-1f, 1f, x, y)
            }
            postRotate(settings.rotation, x, y)
        }
    }

    override fun initialize(): Boolean {
        // A fresh GL setup needs the texture drawn again.
        textureDirty = true
        return true
    }

    override fun onRenderRequested(requestView: RequestView) {
        placeIfNeeded()
        val rect = obtainSpriteRect()
        val matrix = obtainSpriteMatrix()
        // From here the matrix maps into the request view, so the texture size follows the
        // on-screen scale.
        matrix.postConcat(requestView.transformation)
        if (textureDirty) {
            textureDirty = false
            // Example: a rect 300 wide shown at scale 2 gives a texture 600 wide and 600 / aspect
            // high.
            val width = matrix.mapRadius(rect.width() / 2f) * 2f
            glTexture.setSize(width.roundToInt(), (width / renderer.getAspectRatio()).roundToInt())
            val canvas = glTexture.lockCanvas()
            if (canvas == null) {
                markFailed()
            } else {
                // The canvas is reused, so old pixels are cleared first.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                // An inverted design is drawn in black with the invert flag set.
                renderer.render(canvas, canvas.width.toFloat(), if (settings.isInverted) Color.BLACK else settings.color, settings.isInverted)
                glTexture.unlockCanvasAndPost()
            }
        }
        if (glTexture.isReady()) {
            glRect.setShape(rect, matrix, requestView.region)
            program.useProgram(GLES20.GL_TEXTURE_2D)
            glRect.enable(program)
            program.setUniformImage(glTexture)
            program.applyColorMatrix(settings.getColorMatrix())
            glRect.draw()
            glRect.disable()
        } else {
            // Without a ready texture the frame is marked failed.
            markFailed()
        }
        // Both pooled objects go back to their pools once drawing is done.
        rect.recycle()
        matrix.recycle()
    }

    override fun onReset() {
        textureDirty = true
        redraw()
    }

    override fun onTouch(event: TouchPointer): Boolean {
        val rect = obtainSpriteRect()
        // The hit area extends 10 density units past each side.
        rect.inset(-density * 10, -density * 10)
        val matrix = obtainSpriteMatrix()
        // Uses the same stateChunk mapping whose inverse onTransformEvent applies to finger
        // movement.
        matrix.postConcat(stateChunk)
        val inside = event.isPointerInside(0, rect, matrix)
        matrix.recycle()
        rect.recycle()
        return inside
    }

    /**
     * Moves, scales and rotates the design with the fingers, from where the gesture started.
     */
    override fun onTransformEvent(event: TouchPointer) {
        if (!isEditable()) return
        placeIfNeeded()
        // The parent pointer is used if there is one, else the event itself.
        val pointer = event.parentPointer ?: event
        if (event.isHistoryRestarted) {
            startX = settings.normalizedX
            startY = settings.normalizedY
            startSize = settings.clampedSize
            startRotation = settings.rotation
        } else if (!event.isActionUp && spriteBounds.width() > 0) {
            val diff = pointer.computeDiff()
            // The inverse maps the on-screen movement back into image pixels. mapVectors ignores
            // translation. Dividing by the bounds then gives normalized units. Example: 100 px
            // across bounds 1000 wide adds 0.1.
            val inverted = stateChunk.obtainInverted()
            val move = floatArrayOf(diff.xDiff, diff.yDiff)
            inverted.mapVectors(move)
            inverted.recycle()
            settings.applyTransform(
                startX + move[0] / spriteBounds.width(),
                startY + move[1] / spriteBounds.height(),
                startRotation + diff.angleDiff,
                startSize * diff.scale
            )
            diff.recycle()
        }
        redraw()
    }

    override fun setBounds(bounds: Rect) {
        spriteBounds.set(bounds)
        // New bounds may be the first with a width, so placement is tried again.
        placeIfNeeded()
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        // Settings events reach onChanged only while the layer is attached; they are unregistered
        // on detach.
        settings.addCallback(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)
        settings.removeCallback(this)
    }
}
