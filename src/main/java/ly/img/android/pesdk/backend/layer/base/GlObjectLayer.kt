/*
 * Runs a guarded GL draw cycle for subclasses. Each draw rebuilds the GlObject and the SetupInit
 * values when they are needed, then tries setUp again until it returns true. On that change it
 * calls onSetUpComplete, and only then does it draw, if shouldDraw allows it. The GlObject
 * callbacks and setSetupNeeded share the needsInit and needsSetup flags, so a rebind or release
 * sends the next draw through setup again.
 */
package ly.img.android.pesdk.backend.layer.base

import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

abstract class GlObjectLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
    private var glObject: GlObject? = null
    private var failed = false
    private var needsInit = true
    private var needsSetup = true

    fun markFailed() {
        failed = true
    }

    fun draw(requested: RequestView): Boolean {
        // Cleared on every draw, so a markFailed call from drawContent changes the return value of
        // this frame only.
        failed = false
        if (needsInit) {
            needsInit = false
            needsSetup = true
            glObject = object : GlObject() {
                override fun onRebound() {
                    super.onRebound()
                    needsInit = true
                    setSetupNeeded(true)
                    this@GlObjectLayer.onRebound()
                }

                override fun onRelease() {
                    needsInit = true
                    setSetupNeeded(true)
                }
            }
            setupInits.forEach { it.initialize() }
        }
        if (needsSetup) {
            needsSetup = !setUp()
            if (!needsSetup) {
                onSetUpComplete()
            }
        }
        if (!needsSetup) {
            if (shouldDraw()) {
                drawContent(requested)
            }
            return !failed
        }
        // Reached only while setUp keeps failing, and the next draw tries setUp again.
        return false
    }

    fun isSetUp(): Boolean = !needsSetup

    protected open fun onSetUpComplete() {}
    open fun onRebound() {}

    protected fun setSetupNeeded(needed: Boolean) {
        needsSetup = needed
    }

    protected open fun shouldDraw() = true

    protected fun finalize() {
        glObject = null
    }

    /**
     * During this method you can draw your content.
     * This method will only be called once `setUp` returned true and `shouldDraw` returns true.
     *
     * @param requested The current requested view configuration
     */
    protected abstract fun drawContent(requested: RequestView)

    override fun onDeactivated() {
        super.onDeactivated()
        // A change of activation calls redraw, which marks the preview dirty and commits state
        // when the layer is enabled.
        redraw()
    }

    override fun onActivated() {
        super.onActivated()
        redraw()
    }
}
