package ly.img.android.pesdk.backend.views.abstracts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceHolder
import java.util.concurrent.atomic.AtomicBoolean
import ly.img.android.opengl.egl.GLSurfaceView

/**
 * This class is the base implementation of an [GLSurfaceView] for all custom [android.view.View]
 *
 */
abstract class ImgLyUISurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    GLSurfaceView(context, attrs, defStyleAttr), SurfaceHolder.Callback {
    /**
     * Without setWillNotDraw(false) Android skips onDraw for this view; the holder callback routes
     * surface lifecycle events here.
     */
    init {
        setUiDensity(resources.displayMetrics.density)
        setWillNotDraw(false)
        holder.addCallback(this)
    }


    /**
     * Should the view draw the ui elements
     */
    protected var willDrawUi: Boolean = true

    /**
     * True if the surface is destroyed and not currently in use
     */
    private val destroyed = AtomicBoolean(false)


    /**
     * Callback method if the width and the height of the surface view changed
     *
     * @param holder Surfaceholder
     * @param format the new surface format
     * @param width the new width
     * @param height the new height
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    /**
     * Callback method if the [Surface] has been created
     * This method does reset the [destroyed]
     *
     * @param holder holder of this surface
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // Clear the destroyed flag before requesting a render, so a freshly created surface counts
        // as usable again.
        destroyed.set(false)
        requestRender(true)
    }

    /**
     * Callback method if the [Surface] will be destroyed
     *
     * @param holder holder of the surface
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Stays true until the next surfaceCreated.
        destroyed.set(true)
    }

    protected fun setDestroyed(isDestroyed: Boolean) {
        destroyed.set(isDestroyed)
    }

    /**
     * update the showState
     * Call this method after changed the show state
     */
    fun updateShowState() {
        showState.invalidateUiOverlay()
    }

    /**
     * Requests a render of the surface and, if enabled, an update of the ui overlay
     */
    @SuppressLint("WrongThread")
    fun requestRender() {
        super.requestRender(false)
        // The UI overlay is invalidated only while willDrawUi is true; the surface render is
        // requested either way.
        if (willDrawUi) updateShowState()
    }
}
