/*
 * Tracks the selected menu panel and resolves its title. selectMenu stores only the current
 * panel's id, and selectedTitle looks that id up in a title linker shared by every UiState. A
 * title is therefore only found if linkTitle registered a TitledConfig under that id beforehand.
 * Panels are linked and looked up the same way through the companion functions.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.linker.AssetLinker
import ly.img.android.pesdk.ui.model.data.TitledConfig
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig

class UiState : ImglyState() {

    private var selectedMenuId: String? = null

    fun selectMenu(menuState: UiStateMenu) {
        // Only the id is kept; the menu state itself is not retained.
        selectedMenuId = menuState.currentPanelData.id
    }

    /**
     * Null when no menu has been selected or when no linked title matches the stored id.
     */
    val selectedTitle: TitledConfig?
        get() = selectedMenuId?.let { titleLinker.findById(it) }

    companion object {

        /**
         * Companion-object linkers are shared by all UiState instances and outlive any one of
         * them.
         */
        private val titleLinker = AssetLinker(TitledConfig::class.java)
        private val panelLinker = AssetLinker(ToolPanelConfig::class.java)

        @JvmStatic
        fun linkPanel(panel: ToolPanelConfig): AssetLinker<ToolPanelConfig> {
            return panelLinker.link(panel)
        }

        @JvmStatic
        fun findPanel(id: String): ToolPanelConfig? {
            return panelLinker.findById(id)
        }

        @JvmStatic
        fun linkTitle(title: TitledConfig): AssetLinker<TitledConfig> {
            return titleLinker.link(title)
        }
    }
}
