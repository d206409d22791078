package ly.img.android.pesdk.ui.panels

import android.graphics.RectF
import android.view.View
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.FocusSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.focus.FocusIds
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FocusItem
import ly.img.android.pesdk.ui.transform.TransformIds
import ly.img.android.pesdk.ui.widgets.AdjustSlider
import ly.img.android.pesdk.ui.widgets.SeekSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The transform and focus panels as the editor opens them: pushed on the tool stack, driven through
 * their lists, slider and buttons.
 */
@RunWith(RobolectricTestRunner::class)
class TransformFocusPanelsTest : EditorPanelHost() {
    @Test
    fun transformPanelSetsAspectRotationFlipsAndResets() {
        val transform = editor.stateHandler[TransformSettings::class.java]
        val panel = open("imgly_tool_transform") as TransformToolPanel
        // The open panel shows the crop handles: the transform layer is the selected one.
        assertSame(transform, editor.stateHandler[LayerListSettings::class.java].getSelected())
        val view = panel.panelView!!
        val slider = view.findViewById<AdjustSlider>(TransformIds.rotationSlider)!!

        click(view.findViewById(PanelIds.aspectList)!!) { it is AbstractIdItem && it.id == "imgly_crop_1_1" }
        assertEquals("imgly_crop_1_1", transform.getActiveAspect().id)

        panel.onChanged(slider, 10f, true)
        assertEquals(10f, transform.rotation)
        // The preview draws the image through the canvas matrix (here on a laid-out stage, the
        // crop of the source fitted into it): it turns with the slider.
        transform.setCropRect(RectF(0f, 0f, 200f, 100f))
        val show = editor.stateHandler[EditorShowState::class.java].setStageBounds(0, 0, 400, 400)
        show.fitCropRectInBackground()
        idle()
        assertEquals(10f, show.obtainCanvasMatrix().mapRotation(0f), 0.01f)
        // The crop handles stay upright and of the crop's size (200 x 100 fitted into 400 x 400).
        assertEquals(400f, show.obtainCropRectWithTransform().width(), 0.01f)
        // Mirrored, the slider shows and writes the rotation negated.
        view.findViewById<View>(TransformIds.flipHorizontalButton)!!.performClick()
        idle()
        assertTrue(transform.isHorizontalFlipped())
        assertEquals(-10f, slider.value)
        assertEquals(-170f, show.obtainCanvasMatrix().mapRotation(0f), 0.01f)
        panel.onChanged(slider, 20f, true)
        assertEquals(-20f, transform.rotation)
        view.findViewById<View>(TransformIds.flipVerticalButton)!!.performClick()
        assertFalse(transform.isHorizontalFlipped())
        assertEquals(180, transform.getTurn())

        click(view.findViewById(PanelIds.aspectList)!!) { it is AbstractIdItem && it.id == "imgly_crop_reset" }
        assertEquals(0f, transform.rotation)
    }

    @Test
    fun focusPanelSetsTheModeAndIntensity() {
        val focus = editor.stateHandler[FocusSettings::class.java]
        val panel = open("imgly_tool_focus") as FocusToolPanel
        val view = panel.panelView!!
        assertSame(focus, editor.stateHandler[LayerListSettings::class.java].getSelected())

        click(view.findViewById(PanelIds.optionList)!!) { it is FocusItem && it.getFocusMode() == FocusSettings.MODE.RADIAL }
        assertEquals(FocusSettings.MODE.RADIAL, focus.getFocusMode())
        panel.onSeekValueChanged(view.findViewById<SeekSlider>(FocusIds.focusButton)!!, 0.8f)
        assertEquals(0.8f, focus.getFocusIntensity())
    }
}
