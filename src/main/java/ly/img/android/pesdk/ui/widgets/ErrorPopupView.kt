/*
 * Shows an error popup with a title and message over a root view, fading it in, and removes it
 * when its button or background is tapped. show fills in the texts, tags the view with its id and
 * records the root as parent. Both tap targets run one handler that reports true to the listener
 * and then dismisses the popup.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import ly.img.android.ViewIds
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds

class ErrorPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var parent: ViewGroup? = null
    private var listener: ErrorCallback? = null
    private val dismissClickListener = OnClickListener {
        onDismissClicked(this, it)
    }

    /**
     * Leaves parent null afterwards, which lets a later show attach the popup again.
     */
    private fun dismiss() {
        val p = parent
        if (p != null) {
            p.removeView(this)
        }
        parent = null
    }

    fun setListener(listener: (Boolean) -> Unit): ErrorPopupView {
        this.listener = FunctionErrorListener(listener)
        return this
    }

    class FunctionErrorListener(private val listener: (Boolean) -> Unit) : ErrorCallback {
        override
        fun onResult(accepted: Boolean) {
            listener(accepted)
        }
    }

    /**
     * Does nothing while the popup is already shown, so the texts of a visible popup stay
     * unchanged. rootView must be a ViewGroup.
     */
    fun show(title: String, content: String, rootView: View) {
        if (parent == null) {
            val p = rootView as ViewGroup
            findViewById<TextView>(PanelIds.title)?.text = title
            findViewById<TextView>(PanelIds.content)?.text = content
            id = ViewIds.errorPopupView
            p.addView(this)
            parent = p

            // Fades from alpha 0 to 1 over 300 ms.
            alpha = 0f
            val a = AnimatorSet()
            a.playTogether(ObjectAnimator.ofFloat(this, "alpha", alpha, 1f))
            a.duration = 300
            a.start()
        }
    }

    interface ErrorCallback {
        fun onResult(accepted: Boolean)
    }

    companion object {
        private fun onDismissClicked(popup: ErrorPopupView, it: View) {
            // The handler has no decline path, so the listener always receives true.
            popup.listener?.onResult(true)
            popup.dismiss()
        }
    }

    init {
        val view = inflate(context, LayoutIds.errorPopup, this)
        // Both targets share one listener, and the !! requires the layout to contain both ids.
        view.findViewById<View>(PanelIds.agreeButton)!!.setOnClickListener(dismissClickListener)
        view.findViewById<View>(PanelIds.popupBackground)!!.setOnClickListener(dismissClickListener)
    }
}
