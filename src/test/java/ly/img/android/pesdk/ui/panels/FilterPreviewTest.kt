/*
 * Registers two test filters whose overridden getters record each read made by the GL side, opens
 * the filter tool through EditorPanelHost, hands every preview view its surface by hand and polls
 * those records with idle() until drawing has used them. The LUT filter keeps each bitmap it
 * returns under the list's lock, and the duotone filter counts reads of its light colour in a
 * volatile field, as both are touched off the test thread. A second test builds a preview from the
 * bare application and compares the exception's message.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.assets.filter.basic.FilterDrawableIds
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.filter.ColorFilter
import ly.img.android.pesdk.backend.filter.DuotoneFilter
import ly.img.android.pesdk.backend.filter.Filter
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.filter.FilterIds
import ly.img.android.pesdk.ui.filter.FilterStrings
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.panels.item.FilterItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The filter list's previews: each item's [FilterPreviewView] draws the editor's preview texture
 * through the program of its item's filter, on the GL thread, once the view has its surface.
 */
@RunWith(RobolectricTestRunner::class)
class FilterPreviewTest : EditorPanelHost() {

    /**
     * Each bitmap returned is kept, so the list's size counts how often the lookup table was
     * fetched.
     */
    private class Lut : ColorFilter("imgly_lut_a", ImageSource.create(FilterDrawableIds.CelsiusLut), 8, 8, 512) {
        val uploaded = ArrayList<Bitmap?>()
        /**
         * The getter runs on the GL thread while the test reads the list, so both sides lock the
         * list.
         */
        override fun getLutBitmap(): Bitmap? = super.getLutBitmap().also { synchronized(uploaded) { uploaded.add(it) } }
    }

    private class Duotone : DuotoneFilter("imgly_duotone_a", 0xFFFFEE00.toInt(), 0xFF000044.toInt()) {
        /**
         * Volatile, so the test thread sees the increments made while drawing.
         */
        @Volatile
        var colorsRead = 0
        override fun getLightColor(): Int = super.getLightColor().also { colorsRead++ }
    }

    @Test
    fun eachFilterItemPreviewsTheImageThroughItsFiltersProgram() {
        val lut = Lut()
        val duotone = Duotone()
        editor.stateHandler[AssetConfig::class.java].addConfigs(Filter.DEFAULT, lut, duotone)
        // Set before the tool opens, so its list holds these three items in this order; the
        // positions 0 to 2 below rely on it.
        editor.stateHandler[UiConfigFilter::class.java].setFilterItems(listOf(
            FilterItem("imgly_filter_none", FilterStrings.filterNoneLabel),
            FilterItem("imgly_lut_a", FilterStrings.filterTitle),
            FilterItem("imgly_duotone_a", FilterStrings.filterTitle)
        ))
        val list = open("imgly_tool_filter").panelView!!.findViewById<HorizontalListView>(PanelIds.optionList)!!
        idle()
        // The previews draw from RoxLoadOperation.previewTexture; if loading has not set it yet,
        // an 8 by 8 frame buffer texture is set.
        if (RoxLoadOperation.previewTexture == null) RoxLoadOperation.previewTexture = GlFrameBufferTexture(8, 8)

        // The host hands each preview its surface, as the window does on a device.
        val previews = (0 until 3).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<FilterPreviewView>(FilterIds.filterPreviewView)!!
        }
        // The listener is called directly with a 48 by 48 size; before this call no preview has a
        // surface to draw on.
        previews.forEach { it.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 48, 48) }

        // Both records must change, showing that the LUT program and the duotone program each ran
        // at least once.
        waitFor { synchronized(lut.uploaded) { lut.uploaded.isNotEmpty() } && duotone.colorsRead > 0 }
        val uploads = synchronized(lut.uploaded) { lut.uploaded.size }
        assertNotNull(lut.uploaded[0])

        // The preview keeps drawing, but the lookup table is not uploaded again for the same filter.
        val read = duotone.colorsRead
        // More than two further colour reads show that several more frames were drawn, while the
        // LUT count taken before must not change.
        waitFor { duotone.colorsRead > read + 2 }
        assertTrue(duotone.colorsRead > read + 2)
        assertEquals(uploads, synchronized(lut.uploaded) { lut.uploaded.size })
    }

    /**
     * Returns once done or after ten seconds without failing; the assertions that follow report a
     * timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) idle()
    }

    @Test
    fun aPreviewOutsideTheEditorIsRefused() {
        // Built from the application instead of the editor activity, the constructor throws, and
        // its message is compared word for word.
        val error = runCatching { FilterPreviewView(app) }.exceptionOrNull()
        assertEquals("This view need an ImgLyActivity", error?.message)
    }
}
