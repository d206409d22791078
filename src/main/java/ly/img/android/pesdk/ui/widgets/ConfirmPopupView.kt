/*
 * Shows a confirmation popup over a given root view, fading it in, and reports the user's choice
 * once through a callback before removing itself. show adds the view to the root and remembers
 * that root as parent. The agree button reports true, while the disagree button and the popup
 * background report false, and each then calls dismiss. A listener set through setListener
 * receives the result, and the companion's dismissFrom lets code that has only the root view
 * decline an open popup.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import ly.img.android.ViewIds
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds

open class ConfirmPopupView(context: Context?) : RelativeLayout(context) {
    /**
     * Root group the popup is attached to; show sets it and dismiss clears it, so a second call to
     * either one does nothing.
     */
    private var parent: ViewGroup? = null
    private var callback: ConfirmCallback? = null
    /**
     * Shared by the disagree button, the background and dismissFrom, so all three paths report
     * false the same way.
     */
    private val disagreeClickListener = OnClickListener {
        onDisagreeClicked(this, it)
    }
    private val agreeClickListener = OnClickListener {
        onAgreeClicked(this, it)
    }

    open fun dismiss() {
        val p = parent
        if (p != null) {
            p.removeView(this)
            parent = null
        }
    }

    /**
     * Replaces any earlier callback and returns this, so it can be chained before show.
     */
    open fun setListener(listener: (Boolean) -> Unit): ConfirmPopupView {
        callback = FunctionConfirmListener(listener)
        return this
    }

    class FunctionConfirmListener(private val listener: (Boolean) -> Unit) : ConfirmCallback {
        override
        fun onResult(accepted: Boolean) {
            listener(accepted)
        }
    }

    /**
     * Acts only while the popup is not attached, and rootView must be a ViewGroup or the cast
     * throws. The fixed id is what dismissFrom searches for.
     */
    open fun show(rootView: View) {
        if (parent == null) {
            val p = rootView as ViewGroup
            id = ViewIds.confirmPopupView
            p.addView(this)
            parent = p

            // Alpha starts at 0 and animates to 1 over 300 ms.
            alpha = 0f
            val a = AnimatorSet()
            a.playTogether(ObjectAnimator.ofFloat(this, "alpha", alpha, 1f))
            a.duration = 300
            a.start()
        }
    }

    /**
     * Show the ConfirmPopupView with optional custom texts.
     */
    open fun showWithTexts(
        rootView: View,
        title: String? = null,
        content: String? = null,
        agreeButton: String? = null,
        disagreeButton: String? = null,
    ) {
        // A null argument keeps the text the layout already has, and a missing TextView is
        // skipped.
        title?.let { findViewById<TextView>(PanelIds.title)?.text = it }
        content?.let { findViewById<TextView>(PanelIds.content)?.text = it }
        agreeButton?.let { findViewById<TextView>(PanelIds.agreeButton)?.text = it }
        disagreeButton?.let { findViewById<TextView>(PanelIds.disagreeButton)?.text = it }
        show(rootView)
    }

    interface ConfirmCallback {
        fun onResult(accepted: Boolean)
    }

    companion object {
        private fun onAgreeClicked(popup: ConfirmPopupView, it: View) {
            popup.callback?.onResult(true)
            popup.dismiss()
        }

        private fun onDisagreeClicked(popup: ConfirmPopupView, it: View) {
            popup.callback?.onResult(false)
            popup.dismiss()
        }

        /**
         * Dismisses the ConfirmPopupView attached to the root view, if any, as declined.
         *
         * @return true if a popup was found and dismissed, false otherwise
         */
        fun dismissFrom(rootView: View): Boolean {
            // Looks up the first view with the popup id in the tree; a view with that id but of
            // another type gives false.
            val popup = (rootView as ViewGroup).findViewById<View>(ViewIds.confirmPopupView)
            if (popup is ConfirmPopupView) {
                // Runs the same path as tapping decline: the callback gets false, then the popup
                // is removed.
                popup.disagreeClickListener.onClick(popup)
                return true
            }
            return false
        }
    }

    init {
        val view = inflate(context, LayoutIds.confirmPopup, this)
        // The !! means the inflated layout must contain all three ids, or construction throws.
        view.findViewById<View>(PanelIds.agreeButton)!!.setOnClickListener(agreeClickListener)
        view.findViewById<View>(PanelIds.disagreeButton)!!.setOnClickListener(disagreeClickListener)
        view.findViewById<View>(PanelIds.popupBackground)!!.setOnClickListener(disagreeClickListener)
    }
}
