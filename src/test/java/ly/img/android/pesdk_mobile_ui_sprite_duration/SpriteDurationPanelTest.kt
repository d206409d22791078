/*
 * Robolectric drives the sprite duration tool through the EditorPanelHost base class. Setup loads
 * a playing 10-second video, builds an image sticker from a temporary PNG, selects it and opens
 * the tool. The tests then act on the TrimSpriteSlider and the quick-option list found in the
 * panel view. Each test checks the sticker's start and end times, the undo/redo history, the
 * video's playing state and whether the slider is locked.
 */
package ly.img.android.pesdk_mobile_ui_sprite_duration

import android.graphics.Bitmap
import android.net.Uri
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.ui.panels.EditorPanelHost
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel
import ly.img.android.pesdk_mobile_ui_sprite_duration.widgets.TrimSpriteSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The sprite duration tool as the editor opens it for the selected sticker: pushed on the tool
 * stack, its slider switched to the sticker's time range, play/pause and undo/redo in its quick
 * options.
 */
@RunWith(RobolectricTestRunner::class)
class SpriteDurationPanelTest : EditorPanelHost() {
    private lateinit var sticker: ImageStickerLayerSettings
    private lateinit var slider: TrimSpriteSlider
    private lateinit var quick: HorizontalListView
    private lateinit var video: VideoState

    /**
     * Writes a 20×10 ARGB bitmap as a PNG into the app cache and returns its file Uri, so the
     * sticker asset has a real, decodable source.
     */
    private fun png(): Uri {
        val file = File.createTempFile("sticker", ".png", app.cacheDir)
        file.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Before
    fun openForTheSelectedSticker() {
        // A 10 s video is loaded and playing.
        video = editor.stateHandler[VideoState::class.java]
        // SECOND * 10 is 10_000_000_000 ns. This is the upper bound the slider later clamps
        // sticker end times to.
        video.setVideoDuration(SECOND * 10)
        // Playback starts before the panel opens, so the paused state checked in the playback test
        // can only come from opening the panel.
        video.play()
        sticker = editor.stateHandler.createState(ImageStickerLayerSettings::class.java, ImageStickerAsset.createFromUri(png()))
        // The sticker must be added and selected before the tool opens, because the panel works on
        // the selected layer.
        editor.stateHandler[LayerListSettings::class.java].addAndSelectLayer(sticker)
        open(SpriteDurationToolPanel.TOOL_ID)
        val view = panelView()
        // The !! makes setup fail at once if either view is missing from the panel.
        slider = view.findViewById(SpriteDurationIds.containerId)!!
        quick = view.findViewById(SpriteDurationIds.viewId)!!
    }

    @Test
    fun theSliderSetsTheSelectedStickersTimeAndUndoRedoStepThroughIt() {
        // The slider must already be in sprite duration mode before its times are set.
        assertTrue(slider.spriteDurationMode)
        slider.startTimeInNanoseconds = SECOND * 2
        slider.endTimeInNanoseconds = SECOND * 5
        // The sticker's times change as soon as the slider properties are set, without idling.
        assertEquals(SECOND * 2, sticker.startTimeInNano)
        assertEquals(SECOND * 5, sticker.endTimeInNano)
        // Pending work runs before the undo click, so undo acts on the finished edit.
        idle()

        click(quick, mode(SpriteDurationToolPanel.OPTION_UNDO))
        // Undo returns the start to 0, its value before the edit.
        assertEquals(0L, sticker.startTimeInNano)
        click(quick, mode(SpriteDurationToolPanel.OPTION_REDO))
        assertEquals(SECOND * 2, sticker.startTimeInNano)
        assertEquals(SECOND * 5, sticker.endTimeInNano)
    }

    @Test
    fun theVideoPausesOnEntryAndPlaysWithTheSliderLocked() {
        // The video was playing in setup, so false here shows that opening the panel paused it.
        assertFalse(video.isPlaying())
        click(quick, mode(SpriteDurationToolPanel.OPTION_PLAY_PAUSE))
        assertTrue(video.isPlaying())
        // While playback runs, the slider's controls are disabled.
        assertFalse(slider.controlsEnabled)
        // Playback stopped elsewhere unlocks the slider too.
        video.pause()
        idle()
        assertTrue(slider.controlsEnabled)
    }

    @Test
    fun anEndBeforeTheStartOrAfterTheVideoIsKeptInside() {
        slider.startTimeInNanoseconds = SECOND * 4
        slider.endTimeInNanoseconds = SECOND * 3
        // An end of 3 s before a start of 4 s becomes 4.5 s, which is start + SECOND / 2, so the
        // range keeps half a second after its start.
        assertEquals(SECOND * 4 + SECOND / 2, sticker.endTimeInNano)
        slider.endTimeInNanoseconds = SECOND * 20
        // An end of 20 s is clamped to the 10 s video duration.
        assertEquals(SECOND * 10, sticker.endTimeInNano)
    }

    private companion object {
        /**
         * Nanoseconds in one second; all times here are in nanoseconds.
         */
        const val SECOND = 1_000_000_000L
    }
}
