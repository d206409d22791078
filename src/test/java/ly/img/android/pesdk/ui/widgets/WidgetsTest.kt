/*
 * Tests the editor's widgets on their own, without the editor screen: HorizontalListView with
 * DataSourceListAdapter, SeekSlider, the confirm and error popups with the tooltip,
 * ImgLyTabContentHolder, and SpaceItem. start() builds a plain activity, a StateHandler over a
 * default SettingsList, and a themed context that also provides that handler. Every widget is
 * created on that context and placed in a FrameLayout set as the activity's content. layout()
 * gives a widget an exact size and then idles the main looper so each check reads settled views,
 * and touch() sends single motion events at y 10.
 */
package ly.img.android.pesdk.ui.widgets

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.R as AppCompatR
import ly.img.android.ViewIds
import ly.img.android.pesdk.backend.model.state.manager.SettingsList
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.activity.StateHandlerProvider
import ly.img.android.pesdk.ui.adapter.DataSourceItem
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private lateinit var activity: Activity
    private lateinit var handler: StateHandler
    private lateinit var editor: ContextThemeWrapper
    private lateinit var root: FrameLayout

    @Before
    fun start() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ly.img.android.c.d(activity.application)
        ly.img.android.c.a()
        handler = StateHandler(activity, SettingsList())
        val stateHandler = handler
        // Widgets are built on this context, which carries an AppCompat theme for their styles
        // and, as a StateHandlerProvider, the state handler.
        editor = object : ContextThemeWrapper(activity, AppCompatR.style.Theme_AppCompat), StateHandlerProvider {
            override val stateHandler = stateHandler
        }
        root = FrameLayout(editor)
        activity.setContentView(root)
    }

    private fun layout(view: View, width: Int = 1080, height: Int = 1920) {
        // Exact measure specs fix the size, and layout places the view at the origin. Idling the
        // main looper then runs any work the views posted while laying out.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun touch(view: View, action: Int, x: Float) {
        val now = SystemClock.uptimeMillis()
        // Each event uses the same time as both its down time and its event time.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0))
    }

    @Test
    fun listShowsItemsSelectsTheClickedOneAndScrollsItIntoView() {
        // There are 40 items; the test checks before scrolling that item 30 is not yet on screen.
        val items = (0 until 40).map { NamedPanelItem("item $it") }
        val list = HorizontalListView(editor)
        root.addView(list, ViewGroup.LayoutParams(1080, 200))
        val adapter = DataSourceListAdapter()
        adapter.setData(items)
        val clicked = ArrayList<DataSourceItem?>()
        // The listener receives the item itself, and clicked collects each one.
        adapter.setOnItemClickListener(DataSourceListAdapter.ItemClickListener<NamedPanelItem> { clicked.add(it) })
        list.setAdapter(adapter)
        layout(list, 1080, 200)

        val first = list.getChildAt(0) as TextView
        assertEquals("item 0", first.text.toString())
        // A click on the third child reports items[2] and moves the selection to index 2 before
        // the looper runs.
        list.getChildAt(2).performClick()
        assertEquals(listOf(items[2]), clicked)
        assertEquals(2, adapter.getSelectedIndex())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(list.findViewHolderForAdapterPosition(2)!!.itemView.isSelected)

        assertTrue(list.linearLayoutManager.findLastVisibleItemPosition() < 30)
        // Scrolls to item 30, and the list is laid out again before the visible range is read.
        list.scrollItemToVisibleArea(items[30], false, false)
        layout(list, 1080, 200)
        val visible = list.linearLayoutManager.findFirstVisibleItemPosition()..list.linearLayoutManager.findLastVisibleItemPosition()
        // The check is for position 31, one past the target, so the scroll must bring the next
        // item into view as well.
        assertTrue("31 in $visible", 31 in visible)
    }

    @Test
    fun seekSliderKeepsRangeAndStepsSnapsAndReports() {
        val slider = SeekSlider(editor)
        slider.setMinMax(-1f, 1f)
        // Four steps over -1..1 make a step of 0.5. So 0.3 snaps to 0.5, 7 clamps to 1, and 25% of
        // the range is -1 + 0.25 × 2 = -0.5.
        slider.steps = 4
        slider.value = 0.3f
        assertEquals(0.5f, slider.value, 0.0001f)
        slider.value = 7f
        assertEquals(1f, slider.value, 0.0001f)
        slider.percentageProgress = 0.25f
        assertEquals(-0.5f, slider.value, 0.0001f)

        // With steps off, values are continuous, and 0 is set as the snap value for the touches
        // below.
        slider.steps = 0
        slider.snapValue = 0f
        root.addView(slider, ViewGroup.LayoutParams(1016, 100))
        layout(slider, 1016, 100)
        val reported = ArrayList<String>()
        slider.setOnSeekBarChangeListener(object : SeekSlider.SeekSliderListener {
            override fun onSeekValueChanged(seekSlider: SeekSlider, value: Float) { reported.add("changed %.2f".format(value)) }
            override fun onSeekStopped(seekSlider: SeekSlider, value: Float) { reported.add("stopped %.2f".format(value)) }
        })
        // The test insets the track by an 8 dp radius on each side and places its touches at
        // fractions of that track.
        val radius = 8 * editor.resources.displayMetrics.density
        val trackWidth = 1016 - 2 * radius
        // 52% of the track is -1 + 0.52 × 2 = 0.04, reported as 0.00 because it snaps to 0. 90% is
        // 0.8, reported on the move and again on release.
        touch(slider, MotionEvent.ACTION_DOWN, radius + trackWidth * 0.52f)
        touch(slider, MotionEvent.ACTION_MOVE, radius + trackWidth * 0.9f)
        touch(slider, MotionEvent.ACTION_UP, radius + trackWidth * 0.9f)
        assertEquals(listOf("changed 0.00", "changed 0.80", "stopped 0.80"), reported)
    }

    @Test
    fun confirmAndErrorPopupsReportTheAnswerAndCloseAndTooltipFollowsTheAnchor() {
        val answers = ArrayList<Boolean>()
        // The listener collects each answer: true when the agree button is pressed, false when the
        // popup is dismissed.
        val confirm = ConfirmPopupView(editor).setListener { answers.add(it) }
        confirm.showWithTexts(root, "Title", "Really?", "Yes", null)
        // The popup adds itself to root under confirmPopupView.
        assertSame(confirm, root.findViewById<View>(ViewIds.confirmPopupView))
        assertEquals("Really?", confirm.findViewById<TextView>(PanelIds.content)!!.text.toString())
        confirm.findViewById<View>(PanelIds.agreeButton)!!.performClick()
        assertEquals(listOf(true), answers)
        // After answering, the popup is gone from root.
        assertNull(root.findViewById<View>(ViewIds.confirmPopupView))

        ConfirmPopupView(editor).setListener { answers.add(it) }.show(root)
        // The first dismissFrom answers false for the open popup and returns true. With no popup
        // left, the second returns false and adds no answer.
        assertTrue(ConfirmPopupView.dismissFrom(root))
        assertFalse(ConfirmPopupView.dismissFrom(root))
        assertEquals(listOf(true, false), answers)

        val error = ErrorPopupView(editor).setListener { answers.add(it) }
        error.show("Error", "Broken file", root)
        assertEquals("Broken file", error.findViewById<TextView>(PanelIds.content)!!.text.toString())
        // A tap on the error popup's background answers true and closes it.
        error.findViewById<View>(PanelIds.popupBackground)!!.performClick()
        assertEquals(listOf(true, false, true), answers)
        assertNull(root.findViewById<View>(ViewIds.errorPopupView))

        val anchor = View(editor)
        root.addView(anchor, ViewGroup.LayoutParams(1080, 300))
        layout(root)
        // The tooltip attaches not to root but to the content view that root was set into.
        val tooltip = ImgLyTooltip.show(anchor, "3 s")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        assertSame(content, tooltip.parent)
        layout(content)
        tooltip.showAt(540f, 100f)
        // showAt places the bubble's bottom edge at the given y, so translationY plus height
        // equals 100.
        assertEquals(100f, tooltip.translationY + tooltip.height, 0.5f)
        // At the screen's edge the bubble stays put and only its thumb moves: that redraws it.
        tooltip.showAt(0f, 100f)
        // Drawing once clears the dirty flag, so the check below sees only the redraw that the
        // move to x 5 asks for.
        tooltip.draw(Canvas(Bitmap.createBitmap(tooltip.width, tooltip.height, Bitmap.Config.ARGB_8888)))
        tooltip.showAt(5f, 100f)
        assertTrue(tooltip.isDirty)
        tooltip.hide()
        // hide detaches the tooltip from its parent.
        assertNull(tooltip.parent)
    }

    @Test
    fun tabContentHolderTakesItsChildrenAsPagesAndSlidesToTheChosenOne() {
        val holder = ImgLyTabContentHolder(editor)
        val pages = listOf("Text", "Font").map { title -> View(editor).also { it.tag = title; holder.addView(it) } }
        var changes = 0
        holder.tabListener = { changes++ }
        assertEquals(listOf("Text", "Font"), holder.pageTitles.map { it.name })
        // Only the first page shows at first; later pages start as GONE.
        assertEquals(View.GONE, pages[1].visibility)

        holder.page = 1
        // One second of looper time lets the slide to page 1 finish before visibilities are read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, pages[1].visibility)
        assertEquals(View.GONE, pages[0].visibility)
        // One page change fires the listener exactly once.
        assertEquals(1, changes)
    }

    @Test
    fun spaceItemTakesItsWidthAndAClickOnItSelectsNothing() {
        // The row's width must match this space item's pixelSize.
        val space = ly.img.android.pesdk.ui.panels.item.SpaceItem(20)
        val named = NamedPanelItem("named")
        val list = HorizontalListView(editor)
        root.addView(list, ViewGroup.LayoutParams(1080, 200))
        val adapter = DataSourceListAdapter()
        adapter.setData(listOf(space, named))
        // named is selected before the space item is clicked.
        adapter.setSelection(named)
        val clicked = ArrayList<DataSourceItem?>()
        adapter.setOnItemClickListener(DataSourceListAdapter.ItemClickListener<DataSourceItem> { clicked.add(it) })
        list.setAdapter(adapter)
        layout(list, 1080, 200)

        assertEquals(space.pixelSize, list.getChildAt(0).width)
        list.getChildAt(0).performClick()
        // The click still reaches the listener with the space item, but the selection stays on
        // named at index 1.
        assertEquals(listOf<DataSourceItem>(space), clicked)
        assertEquals(1, adapter.getSelectedIndex())
    }
}
