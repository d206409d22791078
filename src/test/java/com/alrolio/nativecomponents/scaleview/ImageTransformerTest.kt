/*
 * Tests ImageTransformer's zoom, pan and pinch on a ReactImageView, both called directly and
 * through touch events on a ScaleView that ScaleViewManager creates around the image. Every check
 * reads where the drawee hierarchy places the picture after a draw. Animations run on the main
 * looper, so finishAnimation advances it by one second and draws again before any bounds are read.
 * The transformer reports vertical drags to a listener that records each scrollY, and animation
 * start and end to a listener that records them in order.
 */
package com.alrolio.nativecomponents.scaleview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.alrolio.nativecomponents.NoControllerBuilder
import com.alrolio.nativecomponents.TestReactContext
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleType
import com.alrolio.nativecomponents.scaleview.gestures.scale.types.ScaleTypeFactory
import com.alrolio.nativecomponents.scaleview.gestures.transformers.ImageTransformer
import com.alrolio.nativecomponents.scaleview.react.ScaleViewManager
import com.alrolio.nativecomponents.scaleview.react.ScaleViewPackage
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsForTests
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.image.ReactImageView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageTransformerTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this runs after
     * the activity exists and before any React view below is built.
     */
    init {
        // React Native's feature flags as its own tests read them (the flags' native part is the host's).
        ReactNativeFeatureFlagsForTests.setUp()
    }

    /**
     * No image load listener and no caller context are given; NoControllerBuilder keeps the view
     * from fetching anything.
     */
    private val image = ReactImageView(activity, NoControllerBuilder(activity), null, null)
    // The ScaleView as JS makes it, through the view manager of its package, holding the image.
    private val manager = ScaleViewPackage().createViewManagers(TestReactContext(activity.application)).single() as ScaleViewManager
    /**
     * Tag 1, no props and no state; addView puts the image at index 0 inside the ScaleView.
     */
    private val scaleView = manager.createView(1, ThemedReactContext(TestReactContext(activity.application), activity), null, null, JSResponderHandler())
        .also { manager.addView(it, image, 0) }
    private val verticalScrolls = mutableListOf<Float>()
    private val transformer = ImageTransformer(image, object : VerticalScrollListener {
        override fun onVerticalScroll(scrollY: Float) { verticalScrolls.add(scrollY) }
    })
    private val animations = mutableListOf<String>()
    private val listener = object : AnimationListener {
        override fun onAnimationStart() { animations.add("start") }
        override fun onAnimationEnd() { animations.add("end") }
    }

    init {
        // A 100x50 picture in a 200x200 view: fitted to 200x100, centred.
        image.hierarchy.setImage(BitmapDrawable(activity.resources, Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888)), 1F, true)
        // Scale 2 turns 100x50 into 200x100, and (200 - 100) / 2 = 50 puts its top at 50, giving
        // the bounds (0, 50, 200, 150) that later checks return to.
        val exactly200 = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY)
        scaleView.measure(exactly200, exactly200)
        scaleView.layout(0, 0, 200, 200)
        draw()
    }

    /**
     * Drawing onto a throwaway 200x200 canvas lets the scale type drawable apply its current
     * state, which the actual image bounds then reflect.
     */
    private fun draw() = image.hierarchy.topLevelDrawable.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))

    private fun finishAnimation() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        draw()
    }

    private fun imageBounds() = RectF().also { image.hierarchy.getActualImageBounds(it) }

    /**
     * The hierarchy's scale type is the ScaleType the transformer drives; the cast fails if
     * another one is set.
     */
    private val scaleType get() = image.hierarchy.actualImageScaleType as ScaleType

    @Test
    fun zoomsInAnimatedThenPansWithinTheImageEdges() {
        transformer.zoom(listener)
        assertTrue(transformer.isAnimating())
        // Gestures are ignored while the animation runs.
        assertFalse(transformer.onScroll(30F, 0F))
        finishAnimation()

        assertFalse(transformer.isAnimating())
        assertTrue(transformer.isScaled())
        assertEquals(listOf("start", "end"), animations)
        // 500 wide is 2.5 times the fitted 200.
        assertEquals(500F, imageBounds().width(), 0.5F)

        assertTrue(transformer.onScroll(30F, 0F))
        draw()
        // Centred, the 500-wide picture starts at (200 - 500) / 2 = -150; a scroll of 30 moves it
        // to -180.
        assertEquals(-180F, imageBounds().left, 0.5F)

        // Panned past the right edge: scroll end brings the image's edge back to the view's edge.
        transformer.onScroll(400F, 0F)
        transformer.onScrollEnd(listener)
        finishAnimation()
        assertEquals(200F, imageBounds().right, 0.5F)
        // A right edge at 200 puts the left edge at -300, which is 150 beyond the centred -150.
        assertEquals(150F, scaleType.getScrollX(), 0.01F)

        // Zoom again goes back to the fitted picture.
        transformer.zoom(listener)
        finishAnimation()
        assertFalse(transformer.isScaled())
        assertEquals(RectF(0F, 50F, 200F, 150F), imageBounds())
    }

    @Test
    fun unscaledDragOnlyMovesVerticallyAndSpringsBack() {
        transformer.onScroll(25F, 40F)
        draw()
        assertEquals(listOf(40F), verticalScrolls)
        // Only the vertical 40 counts: the top moves from 50 to 10 while x stays put.
        assertEquals(RectF(0F, 10F, 200F, 110F), imageBounds())

        transformer.onScrollEnd(listener)
        finishAnimation()
        // Springing back reports scrollY falling to 0.
        assertEquals(0F, verticalScrolls.last(), 0.01F)
        assertEquals(RectF(0F, 50F, 200F, 150F), imageBounds())
    }

    @Test
    fun pinchBelowTheFittedSizeResets() {
        transformer.onScaleBegin(100F, 100F)
        transformer.onScaleChanged(0.5F, 100F, 100F)
        draw()
        // Half of the fitted 200 width is 100.
        assertEquals(100F, imageBounds().width(), 0.5F)

        transformer.onScaleEnd(listener)
        finishAnimation()
        // Ending below the fitted size animates back to the fitted bounds.
        assertEquals(RectF(0F, 50F, 200F, 150F), imageBounds())
    }

    /** One touch event on the ScaleView with its pointers at the given x (all at y 100), [time] ms on. */
    private fun touch(action: Int, time: Long, vararg xs: Float) {
        // Pointer ids equal their indices, so the second finger keeps id 1 across pointer down,
        // moves and pointer up.
        val properties = Array(xs.size) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { MotionEvent.PointerCoords().apply { x = xs[it]; y = 100F; pressure = 1F; size = 1F } }
        val now = SystemClock.uptimeMillis()
        scaleView.dispatchTouchEvent(MotionEvent.obtain(now, now + time, action, xs.size, properties, coords, 0, 0, 1F, 1F, 0, 0, 0, 0))
    }

    @Test
    fun scaleViewOfItsPackagePinchesAndPansItsImage() {
        assertEquals(RectF(0F, 50F, 200F, 150F), imageBounds())

        // Two fingers 180 apart move apart, past the slop to 240 and on to 360: the picture grows by 1.5.
        val pointerIndex1 = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        touch(MotionEvent.ACTION_DOWN, 0, 10F)
        // The second finger's action carries index 1 in the pointer-index bits.
        touch(MotionEvent.ACTION_POINTER_DOWN or pointerIndex1, 10, 10F, 190F)
        touch(MotionEvent.ACTION_MOVE, 20, -20F, 220F)
        touch(MotionEvent.ACTION_MOVE, 30, -80F, 280F)
        touch(MotionEvent.ACTION_POINTER_UP or pointerIndex1, 40, -80F, 280F)
        touch(MotionEvent.ACTION_UP, 50, -80F)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        draw()
        // A span of 360 over 240 is 1.5, turning the fitted 200x100 into 300x150 around the focus
        // at (100, 100): left 100 - 150 = -50, top 100 - 75 = 25.
        assertEquals(RectF(-50F, 25F, 250F, 175F), imageBounds())

        // A slow drag 30 to the left pans the picture with it, and it stays there once let go.
        touch(MotionEvent.ACTION_DOWN, 0, 100F)
        touch(MotionEvent.ACTION_MOVE, 100, 85F)
        touch(MotionEvent.ACTION_MOVE, 200, 70F)
        // Moves 100 ms apart and a release at 1000 ms make the drag slow.
        touch(MotionEvent.ACTION_UP, 1_000, 70F)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        draw()
        // Moving 30 to the left shifts the edges from -50 and 250 to -80 and 220.
        assertEquals(30F, scaleType.getScrollX(), 0.01F)
        assertEquals(RectF(-80F, 25F, 220F, 175F), imageBounds())
    }
}
