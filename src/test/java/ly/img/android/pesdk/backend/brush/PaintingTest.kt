/*
 * Checks how Painting records brush strokes as chunks: the listener events each step raises,
 * finishing an open chunk, a parcel round trip, reverting to a saved state, and which open strokes
 * discardChunk throws away. Both tests start from a new Painting and the same red brush.
 */
package ly.img.android.pesdk.backend.brush

import android.graphics.Color
import android.os.Parcel
import ly.img.android.pesdk.backend.brush.models.Brush
import ly.img.android.pesdk.backend.brush.models.PaintChunk
import ly.img.android.pesdk.backend.brush.models.Painting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaintingTest {
    private val brush = Brush(0.05f, 0.5f, Color.RED)

    @Test
    fun strokesAreRecordedIntoChunksAndSurviveParcelAndRevert() {
        val painting = Painting()
        val events = ArrayList<String>()
        // Records the name of each callback in call order, for the comparison below.
        painting.addListener(object : Painting.PaintingListener {
            override fun onChanged(me: Painting) { events += "changed" }
            override fun onChunkStarted(me: Painting, chunk: PaintChunk) { events += "started" }
            override fun onChunkRemoved(me: Painting, chunk: PaintChunk) { events += "removed" }
            override fun onCleared(me: Painting) { events += "cleared" }
        })
        painting.startChunk(brush)
        painting.addPoint(0.1f, 0.2f)
        painting.addPoint(0.3f, 0.4f)
        // The saved state holds only the first stroke, still open.
        val saved = painting.createSaveState()
        // A second stroke finishes the first.
        val second = painting.startChunk(brush.copy(color = Color.BLUE))
        // startChunk raised "started" and each addPoint one "changed"; finishing a chunk adds no
        // event, as the expected list shows.
        painting.addPoint(0.5f, 0.5f)
        assertTrue(painting.getChunks()[0].isFinished)
        assertTrue(painting.finishChunk())
        // finishChunk returns true only while a chunk is open, and the second call finds none.
        assertFalse(painting.finishChunk())
        assertEquals(listOf("started", "changed", "changed", "started", "changed"), events)

        val parcel = Parcel.obtain()
        painting.writeToParcel(parcel, 0)
        // Rewinds so the painting is read from the start of the data just written.
        parcel.setDataPosition(0)
        val restored = Painting.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(2, restored.getChunks().size)
        // Points are stored as a flat x, y array.
        assertEquals(listOf(0.1f, 0.2f, 0.3f, 0.4f), restored.getChunks()[0].points.toFloatArray().toList())
        assertEquals(second.brush, restored.getChunks()[1].brush)

        // Reverting to the one-chunk state drops the second stroke, and onCleared is the last
        // event.
        painting.revertState(saved)
        assertEquals(1, painting.getChunks().size)
        assertEquals("cleared", events.last())
    }

    @Test
    fun onlyShortOpenStrokesAreDiscarded() {
        val painting = Painting()
        painting.startChunk(brush)
        repeat(11) { painting.addPoint(it / 100f, 0f) }
        // A stroke of more than twenty coordinates (eleven points) stays.
        assertFalse(painting.discardChunk())
        // The eleven-point stroke stays, while the one-point stroke started here is dropped.
        painting.startChunk(brush)
        painting.addPoint(0f, 0f)
        assertTrue(painting.discardChunk())
        // Only the first stroke remains.
        assertEquals(1, painting.getChunks().size)
    }
}
