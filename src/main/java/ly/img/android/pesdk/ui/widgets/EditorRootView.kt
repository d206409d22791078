package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer

/**
 * The root of the editor's screen. While the source loads or an export runs, it keeps touches
 * from the tools.
 */
open class EditorRootView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImgLyUIRelativeContainer(context, attrs, defStyleAttr) {

    private var exportRunning = false
    private var loadingRunning = false

    /** Whether touches are kept from the tools. */
    val isBlocked: Boolean
        get() = exportRunning || loadingRunning

    open fun onExportStateChanged(state: ProgressState) {
        exportRunning = state.isExportRunning()
    }

    open fun onLoadingStateChanged(state: ProgressState) {
        loadingRunning = state.isLoadingRunning()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = isBlocked || super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = isBlocked || super.onTouchEvent(event)
}
