/*
 * Stays hidden until the progress state reports a load or an export, then shows a full-width
 * horizontal bar centred in it. While loading, the bar is indeterminate. During an export it is
 * determinate and shows the export progress as a whole percent out of 100.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ProgressBar
import android.widget.RelativeLayout
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import kotlin.math.roundToInt

/**
 * Shown while the editor loads its source or exports; during the export its bar follows the
 * export progress.
 */
open class ProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImgLyUIRelativeContainer(context, attrs, defStyleAttr) {

    val progressBar: ProgressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply {
        // A max of 100 makes progress a percent: an export progress of 0.375 shows as 38.
        max = 100
    }

    init {
        gravity = Gravity.CENTER
        addView(progressBar, RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
        // Gone by default, so it takes no space until a state change shows it.
        visibility = GONE
    }

    open fun onStateChanged(state: ProgressState) {
        val export = state.isExportRunning()
        visibility = if (export || state.isLoadingRunning()) VISIBLE else GONE
        progressBar.isIndeterminate = !export
        if (export) progressBar.progress = (state.exportProgress * 100).roundToInt()
    }

    /**
     * Updates only the bar, without checking whether an export is running. Visibility and the
     * bar's mode come from onStateChanged.
     */
    open fun onProgressChanged(state: ProgressState) {
        progressBar.progress = (state.exportProgress * 100).roundToInt()
    }
}
