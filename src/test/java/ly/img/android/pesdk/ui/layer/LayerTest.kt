/*
 * Checks hit testing on a frame UI element. After one render on a 1000 × 500 canvas, points at two
 * opposite corners of the frame's drawn border find an EdgeUIElement, and its centre finds
 * nothing.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayerTest {

    @Test
    fun theFrameHandlesAreFoundAtTheirCornersOnly() {
        ly.img.android.c.d(RuntimeEnvironment.getApplication())
        // A 200 × 100 frame centred on (500, 250); it draws 8 dp wider on each side.
        val frame = FrameUIElement()
        frame.setSize(200f, 100f)
        frame.setPosition(500f, 250f)
        frame.render(Canvas(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)))

        // At one pixel per dp, 393 and 193 lie 7 px beyond the frame's left and top edges (400,
        // 200), inside the 8 dp margin; 607 and 307 mirror this at the bottom right.
        assertTrue(frame.findAtScreenPos(393f, 193f) is EdgeUIElement)
        assertTrue(frame.findAtScreenPos(607f, 307f) is EdgeUIElement)
        assertNull(frame.findAtScreenPos(500f, 250f))
    }
}
