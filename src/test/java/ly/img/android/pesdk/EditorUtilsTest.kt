/*
 * Exercises small editor helpers under Robolectric: object pools for rects and matrices,
 * touch-pointer movement diffs, vectors mapped through a matrix, the debouncer, and the image
 * size, version, seeded random and grapheme-splitting utilities. Most checks are plain value
 * comparisons. Only the debouncer test depends on order: it schedules twice, sleeps past the delay
 * and then idles the main looper before it asserts.
 */
package ly.img.android.pesdk

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import ly.img.android.pesdk.backend.model.ImageSize
import ly.img.android.pesdk.backend.model.StateHost
import ly.img.android.pesdk.backend.model.chunk.PooledMatrix
import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.SemVersion
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.text.GraphemeSplitter
import ly.img.android.pesdk.utils.Debouncer
import ly.img.android.pesdk.utils.TouchPointer
import ly.img.android.pesdk.utils.TransformedVector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EditorUtilsTest {

    @Test
    fun pooledRectsAndMatricesAreReused() {
        val rect = PooledRect.obtain(1f, 2f, 3f, 4f)
        rect.recycle()
        val again = PooledRect.obtain()
        assertSame(rect, again)
        // obtain() with no arguments hands back the instance just recycled, with its earlier 1, 2,
        // 3, 4 values cleared, so the pool resets what it reuses.
        assertTrue(again.isEmpty)
        val permanent = PooledRect.permanent()
        permanent.recycle()
        // Recycling a permanent rect does not put it into the pool, so the next obtain() yields a
        // different object.
        assertNotSame(permanent, PooledRect.obtain())

        // The expected (10, 12) fits this reading: (2, 0) is taken relative to (1, 0) as (1, 0),
        // scaled by 2 to (2, 0), turned 90 degrees to (0, 2) and moved onto (10, 10).
        val matrix = PooledMatrix.obtain().apply { setTransform(2f, 90f, false, floatArrayOf(1f, 0f), floatArrayOf(10f, 10f)) }
        val point = floatArrayOf(2f, 0f)
        matrix.mapPoints(point)
        assertEquals(10f, point[0], 0.001f)
        assertEquals(12f, point[1], 0.001f)
        // 135 is the 45 degrees passed in plus the 90 degree turn set on the matrix.
        assertEquals(135f, matrix.mapRotation(45f), 0.01f)
    }

    @Test
    fun touchPointerDiffsAndTransformedVectors() {
        val time = SystemClock.uptimeMillis()
        val down = TouchPointer.obtain(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        val move = TouchPointer.obtain(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 30f, 50f, 0))
        // The move event is diffed against the earlier down: 30 - 10 = 20 across and 50 - 10 = 40
        // down. With a single pointer the scale stays 1.
        val diff = move.computeDiff()
        assertEquals(20f, diff.xDiff, 0f)
        assertEquals(40f, diff.yDiff, 0f)
        assertEquals(1f, diff.scale, 0f)
        down.recycle()
        move.recycle()

        val vector = TransformedVector()
        vector.updateTransformation(PooledMatrix.obtain().apply { setScale(2f, 2f) }, 100, 50)
        vector.setSource(10f, 20f)
        // Under the 2x scale the source (10, 20) lands at (20, 40).
        assertEquals(20f, vector.getDestinationX(), 0.001f)
        assertEquals(40f, vector.getDestinationY(), 0.001f)
    }

    @Test
    fun aDestinationWithOneCoordinateKeepsTheOtherFromTheSource() {
        val vector = TransformedVector()
        vector.updateTransformation(PooledMatrix.obtain().apply { setScale(2f, 2f) }, 100, 50)
        vector.setSource(10f, 20f)
        // Only x is moved; y stays where the source puts it.
        vector.setDestinationSize(5f, Float.NaN, Float.NaN, Float.NaN, Float.NaN)
        // The NaN arguments leave their values untouched, so x takes the given 5 while y keeps the
        // scaled source, 20 * 2 = 40.
        assertEquals(5f, vector.getDestinationX(), 0.001f)
        assertEquals(40f, vector.getDestinationY(), 0.001f)
    }

    @Test
    fun debouncerCallsOnceOnTheMainThread() {
        val calls = ArrayList<Boolean>()
        val callback = object : StateHost.Callback {
            override fun onComplete(caller: StateHost?, rawObject: Any) {}
        }
        // Each call records whether it ran on the main looper.
        val debouncer = Debouncer<StateHost.Callback>().setCallback { calls.add(Looper.myLooper() == Looper.getMainLooper()) }
        debouncer.schedule(30, callback)
        // Both schedules fall inside the same 30 ms window, so the list must end up with a single
        // entry.
        debouncer.schedule(30, callback)
        // The sleep outlasts the delay, and idling the main looper then runs the work waiting
        // there, which is where the call is expected.
        Thread.sleep(150)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), calls)
    }

    @Test
    fun sizesVersionsRandomsAndGraphemes() {
        // 200 / 100 gives the aspect ratio 2.
        assertEquals(2f, ImageSize(200, 100).aspectRatio, 0f)
        assertTrue(ImageSize.EMPTY.isEmpty)
        // Parts compare as numbers: minor 10 beats 9, even though "10" sorts before "9" as text.
        assertTrue(SemVersion(1, 10, 0) > SemVersion(1, 9, 5))
        assertEquals(16807, SeededRandom(1).next())
        val a = SeededRandom(42)
        val b = SeededRandom(42)
        // Two generators with the same seed yield the same five values below 100.
        assertEquals(List(5) { a.nextInt(100) }, List(5) { b.nextInt(100) })
        val breaks = ArrayList<Int>()
        GraphemeSplitter.splitGraphemes("a\uD83D\uDC4D\uD83C\uDFFDb", breaks)
        // The text is six UTF-16 units: "a", two surrogate pairs and "b". Breaks after 1, 5 and 6
        // put both pairs into one grapheme.
        assertEquals(listOf(1, 5, 6), breaks)
    }

    @Test
    fun seedZeroStillGivesChangingRandoms() {
        val random = SeededRandom(0)
        // Even a zero seed must give two different consecutive values.
        assertNotEquals(random.next(), random.next())
    }
}
