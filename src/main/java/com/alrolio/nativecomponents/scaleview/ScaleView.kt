/*
 * Routes each touch to a pinch detector and a gesture detector and turns their callbacks into
 * calls on the current transformer, which exists only while a ReactImageView child is attached.
 * Drags are tracked in scrolled and flung and are settled when the finger lifts or the gesture is
 * cancelled. Pinches settle in onScaleEnd.
 */
package com.alrolio.nativecomponents.scaleview

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleTypeFactory
import com.alrolio.nativecomponents.scaleview.gestures.transformers.ImageTransformer
import com.alrolio.nativecomponents.scaleview.gestures.transformers.Transformer
import com.alrolio.utilities.ViewUtils
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.react.views.image.ReactImageView

/**
 * Holds the image that is zoomed and panned. The animators drive its "transform" property from 0
 * to 1, which moves the image's interpolating scale type along. Its touches go to the transformer
 * of its image child: a pinch scales, a drag pans, a double tap zooms in or back.
 */
class ScaleView(context: Context) : FrameLayout(context) {

    /**
     * Set when a ReactImageView child is added and cleared when it is removed; while it is null,
     * touches do nothing.
     */
    private var transformer: Transformer? = null
    /**
     * True once the transformer has accepted any drag step of the current gesture; cleared on up
     * or cancel.
     */
    private var scrolled = false
    private var flung = false

    // The view asks nothing more of an animation or of a vertical drag.
    private val listener = object : AnimationListener, VerticalScrollListener {
        override fun onAnimationStart() {}

        override fun onAnimationEnd() {}

        override fun onVerticalScroll(scrollY: Float) {}
    }

    var transform: Float = 0F
        set(value) {
            field = value
            // Without a drawee child the value is only stored, and a scale type that does not
            // interpolate is left alone.
            val image = ViewUtils.findChildByClass(this, GenericDraweeView::class.java) ?: return
            (image.hierarchy.actualImageScaleType as? ScalingUtils.InterpolatingScaleType)?.value = value
            image.invalidate()
        }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            transformer?.onScaleBegin(detector.focusX, detector.focusY)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            transformer?.onScaleChanged(detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            transformer?.onScaleEnd(listener)
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Drag steps during a pinch are dropped so the pinch doesn't also pan the image.
            if (scaleDetector.isInProgress) return false
            // It stays true even if later steps are refused, so the drag is still settled when the
            // finger lifts.
            scrolled = transformer?.onScroll(distanceX, distanceY) == true || scrolled
            return scrolled
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A fling counts only after a drag the transformer accepted; otherwise flung stays
            // false.
            flung = scrolled
            return flung
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            transformer?.zoom(listener)
            return true
        }
    })

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is ReactImageView) {
            // The transformer works on the image's scale type, which the image keeps through its
            // later updates.
            child.setScaleType(ScaleTypeFactory.create(null))
            // Each create(null) call makes a new initial ScaleType, so the view and its hierarchy
            // hold separate objects.
            child.hierarchy.actualImageScaleType = ScaleTypeFactory.create(null)
            transformer = ImageTransformer(child, listener)
        }
    }

    override fun onViewRemoved(child: View) {
        super.onViewRemoved(child)
        if (transformer?.getView() == child) transformer = null
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The scale detector runs first so that isInProgress is current when the gesture detector
        // calls onScroll.
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        val action = event.actionMasked
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolled) {
            // A drag that ends in a fling settles through onFlingEnd and any other drag through
            // onScrollEnd; gestures with no accepted drag skip both.
            if (flung) transformer?.onFlingEnd(listener) else transformer?.onScrollEnd(listener)
            scrolled = false
            flung = false
        }
        return true
    }

}
