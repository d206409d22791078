/*
 * Checks the video trim panel through touches on its TrimSlider. Dragging the end and start thumbs
 * writes TrimSettings, and dragging the end past the start keeps a minimum gap. Dragging the
 * playhead pauses playback and then resumes it at the new time, and a slider given a composition
 * part trims that part. slider() sets the video duration before opening the tool and fails unless
 * the slider has a width, because timeAt and posAt map x to time in a straight line over the
 * padded width at zoom 1. drag() sends a down, a move and an up as one gesture.
 */
package ly.img.android.pesdk.ui.panels

import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.video_trim.VideoTrimIds
import ly.img.android.pesdk.ui.widgets.TrimSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * The trim panel as the editor opens it: its slider turns drags into trim times, its toggle plays
 * and pauses the video.
 */
@RunWith(RobolectricTestRunner::class)
class VideoTrimPanelTest : EditorPanelHost(mapOf("imgly_tool_trim" to VideoTrimToolPanel::class.java)) {

    /**
     * This is 10 s in nanoseconds, the unit of every time in these tests.
     */
    private val length = 10_000_000_000L

    private fun slider(): TrimSlider {
        // The loaded video's length, as its composition reports it.
        editor.stateHandler[VideoState::class.java].setVideoDuration(length)
        open("imgly_tool_trim")
        return panelView().findViewById<TrimSlider>(VideoTrimIds.trimSlider)!!.also { assertTrue(it.width > 0) }
    }

    /** The time at x on the slider at zoom 1: the timeline spans the padded width. */
    private fun TrimSlider.timeAt(x: Float) = ((x - paddingLeft) * length / (width - paddingLeft - paddingRight)).toLong()

    /** Where the time is on the slider at zoom 1. */
    private fun TrimSlider.posAt(time: Long) = paddingLeft + (width - paddingLeft - paddingRight) * (time.toFloat() / length)

    /**
     * Sends a down at fromX, a move to toX 50 ms later and an up there 100 ms after the down, all
     * at mid-height and sharing one down time, so the slider sees a single gesture.
     */
    private fun TrimSlider.drag(fromX: Float, toX: Float) {
        val down = SystemClock.uptimeMillis()
        val y = height / 2f
        dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, y, 0))
    }

    @Test
    fun draggingTheRangeThumbsSetsTheTrimStartAndEnd() {
        val trim = editor.stateHandler[TrimSettings::class.java]
        val slider = slider()
        // The test takes the thumbs to start at the ends of the padded track: the end thumb at
        // width minus paddingRight (10 s), the start thumb at paddingLeft (0).
        val end = slider.width - slider.paddingRight.toFloat()
        val start = slider.paddingLeft.toFloat()

        slider.drag(end, slider.width * 0.6f)
        // The tolerance of 1e6 ns is 1 ms. For example, with paddings of 40 and a width of 1080
        // the track is 1000 px, and x 648 (0.6 × 1080) gives (648 − 40) × 10 s / 1000 = 6.08 s.
        assertEquals(slider.timeAt(slider.width * 0.6f).toDouble(), trim.getEndTime().toDouble(), 1e6)
        assertEquals(0L, trim.getStartTime())

        // Moving the start thumb leaves the end where the first drag put it.
        slider.drag(start, slider.width * 0.2f)
        assertEquals(slider.timeAt(slider.width * 0.2f).toDouble(), trim.getStartTime().toDouble(), 1e6)
        assertEquals(slider.timeAt(slider.width * 0.6f).toDouble(), trim.getEndTime().toDouble(), 1e6)
    }

    @Test
    fun theEndDraggedOverTheStartStaysHalfASecondAfterIt() {
        val trim = editor.stateHandler[TrimSettings::class.java]
        val slider = slider()
        // The end is dragged to x 0, left of the start at time 0, and stops at 500 000 000 ns,
        // half a second after the start.
        slider.drag(slider.width - slider.paddingRight.toFloat(), 0f)
        assertEquals(500_000_000L, trim.getEndTime())
    }

    @Test
    fun thePlayTogglePlaysAndPausesTheVideoAndThePlayheadHoldsItWhileDragged() {
        val video = editor.stateHandler[VideoState::class.java]
        val slider = slider()
        val toggle = panelView().findViewById<View>(VideoTrimIds.playToggle)!!
        // A click on the toggle starts playback.
        toggle.performClick()
        assertTrue(video.isPlaying())

        // The playhead, away from the range thumbs, is dragged: playback holds, then goes on there.
        video.seekTo(length / 2)
        // x is the middle of the padded track, where seeking to half the length puts the playhead,
        // clear of both thumbs at the ends.
        val x = slider.paddingLeft + (slider.width - slider.paddingLeft - slider.paddingRight) / 2f
        val down = SystemClock.uptimeMillis()
        val y = slider.height / 2f
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Playback pauses as soon as the finger is down, before any move.
        assertTrue(video.isPaused())
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, x + 40, y, 0))
        slider.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x + 40, y, 0))
        assertFalse(video.isPaused())
        assertTrue(video.isPlaying())
        // The tolerance here is 1e8 ns (0.1 s), looser than the 1 ms used for the thumbs.
        assertEquals(slider.timeAt(x + 40).toDouble(), video.getPresentationTime().toDouble(), 1e8)

        // A second click stops playback.
        toggle.performClick()
        assertFalse(video.isPlaying())
    }

    @Test
    fun aSelectedVideoIsTrimmedWithinItsWholeLength() {
        // A part of a video editor's composition: a 10 s video, trimmed to its first 6 s.
        val uri = Uri.fromFile(File.createTempFile("video", ".mp4", app.cacheDir).apply { writeText("not an image") })
        val source = DataSource.toDataSource(app, uri)
        mapOf(
            MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO to "yes",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH to "64",
            MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT to "48",
            MediaMetadataRetriever.METADATA_KEY_DURATION to "10000"
        ).forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(source, key, value) }
        // A separate state handler on a VESDK settings list loads the file, and its composition
        // then holds one part.
        val videoEditor = StateHandler(app, object : SettingsList(IMGLYProduct.VESDK) {})
        videoEditor[LoadSettings::class].source = uri
        videoEditor[LoadState::class].loadSourceInfo()
        val part = videoEditor[VideoCompositionSettings::class].parts.single()
        part.endTime = 6_000_000_000L

        val slider = slider()
        // Once the slider is given a part, the drag below writes that part's times.
        slider.selectedVideo = part
        // The drag goes from the part's 6 s end to 8 s, so the end moves past its current trim,
        // within the video's 10 s.
        slider.drag(slider.posAt(6_000_000_000L), slider.posAt(8_000_000_000L))
        // Uses the same 1 ms tolerance as above, and the start stays at 0.
        assertEquals(8e9, part.endTime.toDouble(), 1e6)
        assertEquals(0L, part.startTime)
    }
}
