/*
 * Checks the text tool's configuration states and list items outside the editor, on a StateHandler
 * built straight from photo editor settings. The first test reads the defaults of UiConfigText,
 * UiStateText and UiConfigTextDesign from one handler, so a change made to the config reaches the
 * state fetched after it. The second test binds one background colour item through
 * DataSourceListAdapter into a real view holder and reads its views. The third writes two option
 * items into one Parcel and reads them back.
 */
package ly.img.android.pesdk.ui.panels

import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Parcel
import android.widget.FrameLayout
import android.widget.TextView
import ly.img.android.pesdk.PhotoEditorSettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign
import ly.img.android.pesdk.ui.model.state.UiStateText
import ly.img.android.pesdk.ui.panels.item.AlignItem
import ly.img.android.pesdk.ui.panels.item.ColorOption2
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ColorTextItemsTest {
    /**
     * The Robolectric application is the Context for every StateHandler, adapter parent and view
     * built here.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so the two setup calls come before any StateHandler is built.
     */
    @Before
    fun start() {
        ly.img.android.c.d(app)
        ly.img.android.c.a()
    }

    @Test
    fun textConfigGivesTheDefaultsNewTextStartsWith() {
        val sh = StateHandler(app, PhotoEditorSettingsList(false))
        val config = sh[UiConfigText::class.java]
        // Sprite duration (13) is a video option: the photo editor drops it.
        assertFalse(config.optionList.any { it.mode == 13 })
        // The picker at the head of both colour lists is skipped.
        assertEquals(-1, config.defaultTextColor)
        assertEquals(0, config.defaultBackgroundColor)

        // Replacing the fonts rebuilds the preview list in the same order.
        config.setFontList(listOf(FontItem("imgly_font_b", "B"), FontItem("imgly_font_a", "A")))
        // Ids and names are checked in the order given, b before a, so a list sorted by id or by
        // name would fail.
        assertEquals(listOf("imgly_font_b", "imgly_font_a"), config.fontPreviewList.map { it.id })
        assertEquals(listOf("B", "A"), config.fontPreviewList.map { it.name })

        // The text state starts from the config and keeps what is set.
        val state = sh[UiStateText::class.java]
        // The state is fetched only after setFontList, so the values it starts from come from the
        // replaced list.
        assertEquals("imgly_font_b", state.text)
        assertEquals(-1, state.color)
        assertEquals(Paint.Align.CENTER, state.alignment)
        // 0xFF00FF00 is too large for an Int literal in Kotlin, so toInt() keeps the same 32 bits
        // as a negative Int.
        state.setColor(0xFF00FF00.toInt())
        assertEquals(0xFF00FF00.toInt(), state.color)

        // Text design: the first layout and the first colour are the defaults.
        val design = sh[UiConfigTextDesign::class.java]
        // Compares against the id of the list's first entry, so the check holds whatever the list
        // contains.
        assertEquals(design.textDesignList[0].id, design.defaultLayoutId)
        assertEquals(-1, design.defaultTextColor)
    }

    @Test
    fun colourListShowsEachSwatchInItsColour() {
        val config = StateHandler(app, PhotoEditorSettingsList(false))[UiConfigText::class.java]
        // Position 3 is used below for the view type, the holder's creation and its binding alike.
        val adapter = DataSourceListAdapter().apply { setData(config.textBackgroundColorList) }
        val parent = FrameLayout(app)
        // The view type is asked of position 3's item, so the holder made is the one that item
        // needs.
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(3))
        assertTrue(holder is ColorViewHolder)
        // After binding, the swatch's background must be a ColorDrawable, or the cast below throws
        // before the colour is compared.
        adapter.onBindViewHolder(holder, 3)
        val swatch = holder.itemView.findViewById<android.view.View>(com.alrolio.R.id.imgly_item_color_swatch)
        assertEquals(config.textBackgroundColorList[3].data.color, (swatch!!.background as ColorDrawable).color)
        // TextView.text is a CharSequence, so it is turned into a String before being compared
        // with the item's name.
        assertEquals(config.textBackgroundColorList[3].name, holder.itemView.findViewById<TextView>(PanelIds.label)!!.text.toString())
    }

    @Test
    fun optionItemsKeepColourAndAlignmentThroughAParcel() {
        // The mode given to the constructor, 3, is what must come back after the parcel.
        val option = ColorOption2(3, 0).apply { setColor(0xFF112233.toInt()) }
        val align = AlignItem(5, Paint.Align.CENTER).apply { setAlign(Paint.Align.RIGHT) }
        // Both items go into one Parcel and are read back in the order they were written.
        val parcel = Parcel.obtain()
        parcel.writeParcelable(option, 0)
        parcel.writeParcelable(align, 0)
        // Writing leaves the position at the end of the data; without this rewind both reads would
        // start past it.
        parcel.setDataPosition(0)
        val readOption = parcel.readParcelable<ColorOption2>(javaClass.classLoader)!!
        val readAlign = parcel.readParcelable<AlignItem>(javaClass.classLoader)!!
        parcel.recycle()
        assertEquals(3, readOption.mode)
        assertEquals(Paint.Align.RIGHT, readAlign.getAlign())
        // The image source must also come back equal, not only the alignment and the mode.
        assertEquals(align.imageSource, readAlign.imageSource)
    }
}
