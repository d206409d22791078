/*
 * Shared base for GL layers: it holds the list of SetupInit delegates that the subclasses' draw
 * methods initialize, a pooled copy of the editor's canvas matrix, and a throttle on redraw. The
 * redraw method and the main-thread task share the volatile needsSetup and pendingUpdate flags.
 * Because of this, a burst of redraw calls becomes one state commit at once and at most one more
 * commit when the main-thread task runs.
 */
package ly.img.android.pesdk.backend.layer.base

import android.content.res.Resources
import kotlin.reflect.KProperty
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TouchPointer

abstract class GlLayerBase(stateHandler: StateHandler) : LayerBase(stateHandler) {
    val appResources: Resources
        get() = ApplicationHolder.getAppResources()

    protected val setupInits = mutableListOf<SetupInit<*>>()
    @Volatile
    private var needsSetup = true
    @Volatile
    private var pendingUpdate = false
    /**
     * Runs on the main thread and opens the redraw gate again, and if redraw was called while the
     * gate was closed it replays one redraw. Example: three calls before this runs give one commit
     * at once and one more commit from here.
     */
    private val updateRunnable = object : ThreadUtils.MainThreadTask() {
        override fun run() {
            needsSetup = true
            if (pendingUpdate) {
                pendingUpdate = false
                redraw()
            }
        }
    }
    /**
     * This stays the same object for the whole life of the layer, because setShowState copies into
     * it and does not replace it.
     */
    protected var stateChunk: PooledMatrix = showState.obtainCanvasMatrix()
    /**
     * Worked out once, on first access, so a later change to glGround is not seen.
     */
    protected val isHeadless by lazy { showState.glGround == null }

    /**
     * @return true if setup was success or false if it fails.
     */
    abstract fun setUp(): Boolean

    open fun setShowState(showState: EditorShowState) {
        val canvasMatrix = showState.obtainCanvasMatrix()
        // Copies the newly obtained matrix and then recycles it. The source is the parameter, not
        // the showState field.
        stateChunk.set(canvasMatrix)
        canvasMatrix.recycle()
    }

    override fun isTouchable(): Boolean {
        return true
    }

    override fun handleTouch(event: TouchPointer): Boolean {
        return false
    }

    override fun setPosition(event: TouchPointer) {

    }

    /**
     * This triggers the next update.
     */
    open fun redraw() {
        if (needsSetup) {
            needsSetup = false
            if (isEnabled()) {
                commitState()
            }
            showState.markPreviewDirty()
            ThreadUtils.runOnMainThread(updateRunnable)
        } else {
            pendingUpdate = true
        }
    }

    inner class SetupInit<T : Any>(private var initializer: () -> T) {
        /**
         * Holds NotInitialized until initialize runs, and each call to initialize runs the
         * initializer again and replaces the value.
         */
        private var value: Any? = NotInitialized
        fun requireValue(): T {
            return value as T
        }

        operator fun getValue(thisRef: Any?, property: KProperty<*>): T = requireValue()

        init {
            // Each delegate adds itself to the list when it is built, so declaring a delegate
            // property is enough for draw to initialize it.
            setupInits.add(this)
        }

        fun initialize() {
            value = initializer()
        }

        override fun toString(): String {
            return requireValue().toString()
        }
    }

    // Marker for a SetupInit whose initializer has not run yet
    object NotInitialized
}
