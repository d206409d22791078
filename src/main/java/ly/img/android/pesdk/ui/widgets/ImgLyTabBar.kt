/*
 * Inflates the tab bar layout and fills its horizontal list with the page titles of an attached
 * ImgLyTabContentHolder; clicking a tab switches that holder's page.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import ly.img.android.pesdk.backend.views.abstracts.ImgLyUIRelativeContainer
import ly.img.android.pesdk.ui.LayoutIds
import ly.img.android.pesdk.ui.PanelIds
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.adapter.DataSourceListAdapter
import ly.img.android.pesdk.utils.DataSourceArrayList

open class ImgLyTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ImgLyUIRelativeContainer(context, attrs, defStyleAttr) {
    private val inflater: LayoutInflater
    private val tabList: HorizontalListView

    /**
     * Assigning a holder rebuilds the tab list from its current titles; assigning null keeps the
     * existing adapter.
     */
    var tabContentHolder: ImgLyTabContentHolder? = null
        set(value) {
            field = value
            rebuildAdapter()
        }

    init {
        inflater = ImgLyActivity.createStyledInflater(context, defStyleAttr)
        inflater.inflate(LayoutIds.tab_bar, this)
        tabList = findViewById<HorizontalListView>(PanelIds.tabList)!!
    }

    private fun rebuildAdapter() {
        val tabContentHolder = tabContentHolder ?: return
        val adapter = DataSourceListAdapter()
        adapter.setData(DataSourceArrayList(tabContentHolder.pageTitles))
        // A click maps the item back to its index, e.g. the third title sets page 2.
        adapter.setOnItemClickListener { item ->
            tabContentHolder.page = adapter.getItemPosition(item)
        }
        // Selects the first title, or nothing when the holder has no pages.
        adapter.setSelection(tabContentHolder.pageTitles.getOrNull(0))
        tabList.setAdapter(adapter)
    }
}
