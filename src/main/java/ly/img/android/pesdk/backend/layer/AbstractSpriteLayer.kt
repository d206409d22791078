package ly.img.android.pesdk.backend.layer

import android.graphics.Canvas
import ly.img.android.pesdk.backend.layer.base.GlObjectLayer
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView
import ly.img.android.pesdk.utils.TouchPointer

/**
 * Base of the sprite layers (stickers, text, text design): a GL layer bound to one
 * [SpriteLayerSettings]. It turns the layer contract into the sprite hooks: set-up, render,
 * reset after a GL rebound, hit test and transform gestures, and the UI overlay drawing.
 */
abstract class AbstractSpriteLayer(
    stateHandler: StateHandler,
    private val spriteSettings: SpriteLayerSettings
) : GlObjectLayer(stateHandler) {

    /**
     * Only an editable sprite (its feature licensed) takes gestures.
     */
    fun isEditable(): Boolean = spriteSettings.isEditable()

    /**
     * Builds the GL objects; false while the layer can not be drawn yet.
     */
    protected abstract fun initialize(): Boolean

    protected abstract fun onRenderRequested(requestView: RequestView)

    /**
     * Hit test in screen coordinates.
     */
    protected abstract fun onTouch(event: TouchPointer): Boolean

    protected abstract fun onTransformEvent(event: TouchPointer)

    /**
     * True if the layer draws straight into the output instead of a texture of its own.
     */
    open fun usesDirectRender(): Boolean = false

    /**
     * Called after the GL context was lost, before the next set-up.
     */
    protected open fun onReset() {}

    /**
     * Called when the stage transformation changed, after the canvas matrix was taken over.
     */
    protected open fun onStateChanged() {}

    open fun onShowStateChanged(showState: EditorShowState) {
        setShowState(showState)
        onStateChanged()
        redraw()
    }

    /**
     * The image rect changed (image loaded, crop): the sprite is laid out in the new bounds.
     */
    fun onImageRectChanged(showState: EditorShowState) {
        val imageRect = showState.getImageRect()
        if (imageRect.width() > 1) {
            setBounds(imageRect)
            redraw()
        }
    }

    override fun setUp(): Boolean = initialize()

    override fun drawContent(requested: RequestView) {
        onRenderRequested(requested)
    }

    override fun onRebound() {
        onReset()
    }

    override fun handleTouch(event: TouchPointer): Boolean = isEditable() && onTouch(event)

    override fun setPosition(event: TouchPointer) {
        onTransformEvent(event)
    }

    override fun hasContent(): Boolean = true

    override fun draw(canvas: Canvas) {
        onDraw(canvas)
    }

    /**
     * Draws the UI overlay (frame, snap guides) of the selected sprite.
     */
    protected open fun onDraw(canvas: Canvas) {}
}
