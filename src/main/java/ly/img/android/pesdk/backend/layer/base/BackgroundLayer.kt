/*
 * Draws a GL background layer, with a new GlObject, the SetupInit initializers and setUp rerun
 * before the subclass content whenever they are needed. On the first draw, and again after the
 * GlObject is rebound or released, draw creates a new GlObject and runs every registered SetupInit
 * initializer. It then calls setUp until setUp succeeds. After that it may copy the background
 * texture through the default program onto its own framebuffer, and last it calls the subclass's
 * drawContent. The GlObject callbacks set the same needsInit and setupPending flags that draw
 * reads, so the next draw runs the whole setup again.
 */
package ly.img.android.pesdk.backend.layer.base

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlCanvas
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.opengl.programs.GlDefaultProgram
import ly.img.android.opengl.textures.GlTexture2
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.RequestView

abstract class BackgroundLayer(stateHandler: StateHandler) : GlLayerBase(stateHandler) {
    private var framebuffer: GlCanvas? = null
    private var program: GlDefaultProgram? = null
    private var glObject: GlObject? = null

    private var drawSkipped = false
    private var needsInit = true
    private var setupPending = true

    override fun setUp(): Boolean {
        // Each successful setUp makes a new canvas and program, so after a rebind or release these
        // replace the old ones and are not reused.
        framebuffer = GlCanvas(true)
        program = GlDefaultProgram()
        return true
    }

    abstract val isReady: Boolean

    fun draw(requested: RequestView, backgroundTexture: GlTexture2?): Boolean {
        drawSkipped = false

        if (needsInit) {
            needsInit = false
            setupPending = true
            // The object's callbacks only set the flags again, so the rebuild itself waits for the
            // next draw call.
            glObject = object : GlObject() {
                override fun onRebound() {
                    super.onRebound()
                    needsInit = true
                    setupPending = true
                }

                override fun onRelease() {
                    needsInit = true
                    setupPending = true
                }
            }
            setupInits.forEach { it.initialize() }
        }

        if (setupPending) {
            // If setUp returns false, setup stays pending, draw returns false, and setUp is tried
            // again on the next call.
            setupPending = !setUp()
        }

        if (setupPending) {
            return false
        }

        // Draw the background texture first when canvas mode flag 16 is set
        if (showState.hasCanvasMode(16) && backgroundTexture != null) {
            val framebuffer = framebuffer!!
            val program = program!!
            framebuffer.bindProgram(program)
            program.setTexture(backgroundTexture)
            // Four vertices drawn as a triangle strip make one quad, using the texture set on the
            // default program just above.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
            framebuffer.unbind()
        }

        drawContent(requested, backgroundTexture)

        return !drawSkipped
    }

    /**
     * During this method you can draw your content.
     * This method will only be called once `setUp` returned true.
     *
     * @param requested The current requested view configuration
     */
    protected abstract fun drawContent(
        requested: RequestView,
        backgroundTexture: GlTexture2?
    )
}
