/*
 * Hosts a camera preview inside a relative container and places it against two sibling bars named
 * in layout attributes. setPreview accepts only a View that also implements Pausable. It drops the
 * previous preview and posts addPreviewView, which inserts the new view behind the other children
 * and may shift it vertically. pausePreview and releasePreview forward to the preview's pause. An
 * AssetConfig reference is kept only between state handler attach and detach.
 */
package ly.img.android.acs

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import ly.img.android.ApplicationHolder
import ly.img.android.pesdk.backend.camera.R
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer

class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) :
    ImgLyUIRelativeContainer(context, attrs, defStyle) {
    private var preview: Pausable? = null
    private var previewView: View? = null
    private var assetConfig: AssetConfig? = null
    private val topViewId: Int
    private val bottomViewId: Int

    companion object {
        private val fillPaint: Paint
        private val strokePaint: Paint

        init {
            fillPaint = Paint()
            fillPaint.setColor(0xcc000000.toInt())
            fillPaint.style = Paint.Style.FILL
            fillPaint.isAntiAlias = true

            strokePaint = Paint()
            strokePaint.color = 0xffffffff.toInt()
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = 2 * ApplicationHolder.getAppResources().displayMetrics.density
            strokePaint.isAntiAlias = true
        }

        /**
         * Runs later on the UI thread via the runnable posted by setPreview. The centred rect is
         * sized from the camera preview's aspect ratio within the container, and it only decides
         * whether the vertical shift is applied.
         */
        private fun addPreviewView(view: CameraView, preview: Pausable?) {
            val previewSize = Camera.getInstance(view.context).previewSize
            val rect = PooledRect.generateCenteredRect(
                previewSize.width.toDouble() / previewSize.height, 1.0,
                view.width.toDouble(), view.height.toDouble()
            )

            // Index 0 puts the preview behind every other child, and the -1 parameters make it
            // match the container in both directions.
            view.previewView = preview as View?
            view.addView(view.previewView, 0, ViewGroup.LayoutParams(-1, -1))

            // Shift the preview by half the height difference between the top and bottom views
            val rootView = view.rootView
            val topView = rootView.findViewById<View?>(view.topViewId)
            val bottomView = rootView.findViewById<View?>(view.bottomViewId)

            // A missing view, or an id left at -1 that findViewById cannot match, counts as zero
            // height.
            val top: Int = if (topView != null) topView.height else 0
            val bottom: Int = if (bottomView != null) bottomView.height else 0
            val offset = (top - bottom) / 2f

            // Example: a top bar of 200 px and a bottom bar of 100 px give an offset of 50, which
            // is applied when rect.top is 0. A top of 100 and a bottom of 300 give -100, which is
            // skipped because the rect would start above the container.
            if (rect.top + offset >= 0) {
                view.previewView!!.setTranslationY(offset)
            }
        }
    }

    init {
        val styledAttributes =
            context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraView, defStyle, 0)
        topViewId = styledAttributes.getResourceId(R.styleable.CameraView_topViewId, -1)
        bottomViewId = styledAttributes.getResourceId(R.styleable.CameraView_bottomViewId, -1)
        // ViewGroups skip their own drawing by default, and clearing this flag lets the container
        // draw.
        setWillNotDraw(false)
    }

    override fun onStateHandlerAttached(stateHandler: StateHandler) {
        super.onStateHandlerAttached(stateHandler)
        assetConfig = stateHandler.getStateModel(AssetConfig::class.java)
    }

    override fun onStateHandlerDetached(stateHandler: StateHandler) {
        super.onStateHandlerDetached(stateHandler)
        assetConfig = null
    }

    fun releasePreview() {
        pausePreview(true)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }

    fun reset() {
    }

    /**
     * Set the preview view. Implement the [Pausable] interface.
     * The `Pausable` must extend `View`.
     *
     * @param preview The preview to set. Must extend `View` and implement `Pausable`.
     */
    fun setPreview(preview: Pausable?) {
        // A null preview also fails this check.
        if (!(preview is View)) throw IllegalArgumentException("Preview must be a View")

        this.removePreview()
        // The identity check drops this runnable if setPreview or removePreview changed the
        // preview before it ran, so only the current preview gets added.
        post { if (this.preview === preview) CameraView.addPreviewView(this, preview) }

        this.preview = preview
    }

    fun removePreview() {
        if (preview != null) {
            if (preview is View) {
                this.removeView(preview as View?)
            }
            preview = null
        }
    }

    @Synchronized
    fun pausePreview(release: Boolean) {
        // With no preview set, the !! throws.
        preview!!.pause()
    }

    /**
     * Interface for a preview. This can be paused and restored.
     */
    interface Pausable {
        /**
         * Pause the preview.
         */
        fun pause()
    }


    interface CaptureCallback {
        /**
         * Invoked when an image has been taken.
         *
         * @param outputUri The [Uri] of the taken image.
         */
        fun onCaptureSuccess(outputUri: Uri?)

        /**
         * Invoked when an error occurred.
         *
         * @param exception The occurred error.
         */
        fun onCaptureError(exception: Exception?)

        fun getOutputUri(): Uri?
    }
}
