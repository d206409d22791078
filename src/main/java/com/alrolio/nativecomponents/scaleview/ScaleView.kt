package com.alrolio.nativecomponents.scaleview

import android.content.Context
import android.widget.FrameLayout
import com.alrolio.utilities.ViewUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.GenericDraweeView

/**
 * Holds the image that is zoomed and panned. The animators drive its "transform" property from 0
 * to 1, which moves the image's interpolating scale type along.
 */
class ScaleView(context: Context) : FrameLayout(context) {

    var transform: Float = 0F
        set(value) {
            field = value
            val image = ViewUtils.findChildByClass(this, GenericDraweeView::class.java) ?: return
            (image.hierarchy.actualImageScaleType as? ScalingUtils.InterpolatingScaleType)?.value = value
            image.invalidate()
        }
}
