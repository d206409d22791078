/*
 * RecyclerView base that gets its StateHandler from the context, or builds a new one in edit mode.
 * On attach it registers with the handler, and on detach it unregisters; subclasses can react
 * through the two hooks.
 */
package ly.img.android.pesdk.backend.views.abstracts

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateHandlerHolder

open class ImgLyUiRecyclerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context!!, attrs, defStyleAttr), StateHandlerHolder {
    /**
     * Unlike the texture view, a failed lookup here is not wrapped, so
     * StateHandler.findInContext's exception propagates unchanged.
     */
    override val stateHandler: StateHandler = if (isInEditMode) {
        StateHandler(context!!)
    } else {
        StateHandler.findInContext(context!!)
    }

    /**
     * ui density fo drawing
     */
    protected var uiDensity = resources.displayMetrics.density

    protected open fun onStateHandlerAttached(stateHandler: StateHandler?) {
    }

    protected open fun onStateHandlerDetached(stateHandler: StateHandler?) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The hook runs before register, so a subclass can prepare before the handler knows about
        // this view.
        onStateHandlerAttached(stateHandler)
        stateHandler.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Unregistering happens before the detach hook.
        stateHandler.unregister(this)
        onStateHandlerDetached(stateHandler)
    }
}
