/*
 * Drives zoom, pan, reset and dismiss of a React image by replacing the actual-image scale type on
 * its Fresco hierarchy. Live gestures get a ScaleType from ScaleTypeFactory based on the current
 * one, change it, and set it back. Animated moves install an InterpolatingScaleType from source to
 * destination and start an animator on the parent ScaleView. While that interpolating type is
 * installed, isAnimating is true and every gesture method returns early. TransformAnimator
 * installs the destination when it ends, which lets gestures through again.
 */
package com.alrolio.nativecomponents.scaleview.gestures.transformers

import android.view.View
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.react.views.image.ReactImageView
import com.alrolio.nativecomponents.scaleview.AnimationListener
import com.alrolio.nativecomponents.scaleview.OnDismissListener
import com.alrolio.nativecomponents.scaleview.ScaleView
import com.alrolio.nativecomponents.scaleview.VerticalScrollListener
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleType
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleTypeFactory
import com.alrolio.nativecomponents.scaleview.gestures.transformers.animators.DismissAnimator
import com.alrolio.nativecomponents.scaleview.gestures.transformers.animators.TransformAnimator
import com.alrolio.nativecomponents.scaleview.utils.ScrollDirection

internal class ImageTransformer(private val image: ReactImageView?, private val verticalScrollListener: VerticalScrollListener) : Transformer {

    /**
     * Null when the image is null or its parent is not a ScaleView; the animators then receive
     * null.
     */
    private val parent = image?.parent as? ScaleView
    private val hierarchy = image?.hierarchy

    private fun align(animationListener: AnimationListener) {
        // Does nothing when there is no current scale type or it has no aligned target.
        val source: ScaleType = getScaleType() ?: return
        val destination = source.getAlignedScaleType() ?: return
        // Installing the interpolating type is what makes isAnimating true until the animator
        // finishes.
        hierarchy?.setActualImageScaleType(ScalingUtils.InterpolatingScaleType(source, destination))
        TransformAnimator(parent, source, destination, verticalScrollListener, animationListener, hierarchy).create().start()
    }

    /**
     * A null hierarchy or a null scale type gives null here, which callers treat as "not scaled".
     */
    private fun getScaleType() = hierarchy?.actualImageScaleType as ScaleType?

    override fun dismiss(scrollDirection: ScrollDirection?, onDismissListener: OnDismissListener) {
        if (isAnimating()) return
        val from = getScaleType()
        // The target is built even when from is null, but nothing is installed or animated in that
        // case.
        val to = ScaleTypeFactory.create(from).setDismissing(scrollDirection)
        from?.let {
            hierarchy?.setActualImageScaleType(ScalingUtils.InterpolatingScaleType(it, to))
            DismissAnimator(parent, onDismissListener).create().start()
        }
    }

    override fun getView(): View? = image

    override fun isAnimating(): Boolean {
        return hierarchy?.actualImageScaleType is ScalingUtils.InterpolatingScaleType
    }

    override fun isScaled() = getScaleType()?.isScaled() == true

    override fun onFlingEnd(animationListener: AnimationListener) {
        if (isAnimating()) return
        // Scaled and misaligned aligns, unscaled resets, and scaled and already aligned leaves the
        // image as it is.
        val scaled = getScaleType()?.isScaled() == true
        if (scaled && getScaleType()?.isNotAligned() == true) {
            align(animationListener)
        }
        if (!scaled) {
            reset(animationListener)
        }
    }

    override fun onScaleBegin(focusX: Float, focusY: Float) {
        if (isAnimating()) return
        getScaleType()?.onScaleBegin(focusX, focusY)
    }

    override fun onScaleChanged(scaleFactor: Float, focusX: Float, focusY: Float) {
        if (isAnimating()) return
        // The changed ScaleType must be set back on the hierarchy for the scale to take effect.
        val scaleType = ScaleTypeFactory.create(getScaleType())
        scaleType.setScale(scaleFactor, focusX, focusY)
        hierarchy?.setActualImageScaleType(scaleType)
    }

    override fun onScaleEnd(animationListener: AnimationListener) {
        if (isAnimating()) return
        getScaleType()?.onScaleEnd()
        // Scaled-down is checked first, so an image pinched below its start size resets instead of
        // aligning.
        if (getScaleType()?.isScaledDown() == true) {
            reset(animationListener)
            return
        }
        if (getScaleType()?.isScaled() == true) {
            align(animationListener)
        }
    }

    override fun onScroll(dx: Float, dy: Float): Boolean {
        if (isAnimating()) {
            return false
        }
        var distanceX = dx
        // Horizontal movement is ignored unless zoomed, so an unzoomed drag moves the image only
        // vertically.
        if (getScaleType()?.isScaled() != true) {
            distanceX = 0F
        }
        val scaleType = ScaleTypeFactory.create(getScaleType())
        scaleType.translate(distanceX, dy)
        hierarchy?.setActualImageScaleType(scaleType)
        // Only that vertical-only drag is reported as a vertical scroll, with the accumulated
        // scroll Y.
        if (distanceX == 0F && !scaleType.isScaled()) {
            verticalScrollListener.onVerticalScroll(scaleType.getScrollY())
        }
        // The scroll is reported as consumed unless an animation is running.
        return true
    }

    override fun onScrollEnd(animationListener: AnimationListener) {
        if (isAnimating()) return
        // A missing scale type makes isScaled() null, not false, so it neither resets nor aligns.
        if (getScaleType()?.isScaledDown() == true || getScaleType()?.isScaled() == false) {
            reset(animationListener)
            return
        }
        if (getScaleType()?.isScaled() == true) {
            align(animationListener)
        }
    }

    override fun reset(animationListener: AnimationListener) {
        if (isAnimating()) return
        val from = getScaleType()
        // apply resets the initial type and still yields it as the target; a null from leaves to
        // null.
        val to = from?.getInitialScaleType().apply { this?.reset() }
        if (from != null && to != null) {
            hierarchy?.setActualImageScaleType(ScalingUtils.InterpolatingScaleType(from, to))
            TransformAnimator(parent, from, to, verticalScrollListener, animationListener, hierarchy).create().start()
        }
    }

    override fun zoom(animationListener: AnimationListener) {
        if (isAnimating()) return
        val from = getScaleType()
        var to: ScaleType?

        if (from?.isScaled() == true) {
            to = from.getInitialScaleType()
        } else {
            to = from?.getZoomedScaleType()
        }

        to?.reset()

        if (from != null && to != null) {
            hierarchy?.setActualImageScaleType(ScalingUtils.InterpolatingScaleType(from, to))
            TransformAnimator(parent, from, to, verticalScrollListener, animationListener, hierarchy).create().start()
        }
    }

}
