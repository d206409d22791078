package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/**
 * Holds the views of the tool panels: when the tool stack changes, the panel on top is attached
 * here (the menu detaches the panels it leaves).
 */
open class ToolContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImgLyUIRelativeContainer(context, attrs, defStyleAttr) {

    open fun onToolStackChanged(menuState: UiStateMenu) {
        val panel = menuState.currentToolPanel
        if (!panel.isAttached) {
            panel.attach(this)
        }
    }
}
