/*
 * Base for editor layers that links attachment to the StateHandler. Detaching unregisters the
 * layer first and then runs onDetachedFromUI, and both attaching and detaching are guarded by the
 * attached flag. Whether the layer is enabled and whether it is displayed are kept as two separate
 * flags. Drawing through the Canvas path does nothing.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import androidx.annotation.Keep
import kotlin.jvm.JvmField
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerOwner
import ly.img.android.pesdk.backend.views.DrawableLayer

abstract class LayerBase
@Keep
constructor(stateHandler: StateHandler) : DrawableLayer, LayerContract, StateHandlerOwner {

    final override var stateHandler: StateHandler = stateHandler
        private set

    // An explicit setter for the interface. The showState delegate below is fixed on first access
    // and does not follow a later change of handler.
    override fun setStateHandler(stateHandler: StateHandler) {
        this.stateHandler = stateHandler
    }

    private var enabled = false
    @JvmField
    protected var attached = false
    @JvmField
    protected var displayed = false

    override fun setSize(w: Int, h: Int) {}

    // Works in the reverse order of onAttached: the layer is unregistered first, and the subclass
    // hook runs after that.
    override fun onDetached(): Boolean {
        return if (attached) {
            attached = false
            stateHandler.unregister(this)
            onDetachedFromUI(stateHandler)
            true
        } else false
    }

    override fun onDeactivated() {
        displayed = false
    }

    override fun onActivated() {
        displayed = true
    }

    // Calling this attaches the layer: onAttachedToUI runs before stateHandler.attach. Only the
    // first call after a detach returns true.
    override fun onAttached(): Boolean {
            return if (!attached) {
                attached = true
                onAttachedToUI(stateHandler)
                stateHandler.register(this)
                true
            } else false
        }

    fun isEnabled(): Boolean = enabled

    // An enabled layer paints on the ground's canvas.
    override val isDrawable: Boolean
        get() = enabled

    @Keep
    protected open fun onDetachedFromUI(stateHandler: StateHandler) {

    }

    @Keep
    protected open fun onAttachedToUI(stateHandler: StateHandler) {

    }

    override fun draw(canvas: Canvas) {
        // Empty (draw in GL Context is invoked otherwise)
    }

    protected val showState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    @JvmField
    protected var density = ApplicationHolder.getAppResources().displayMetrics.density

    open fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun commitState() {
        // Only invalidates the UI overlay. GlLayerBase.redraw calls this when the layer is
        // enabled.
        showState.invalidateUiOverlay()
    }
}
