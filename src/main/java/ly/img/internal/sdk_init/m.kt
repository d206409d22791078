package ly.img.internal.sdk_init

import ly.img.android.pesdk.assets.filter.basic.FilterListFactory
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.soundstripe.panels.items.SoundstripeAudioCategoryItem
import ly.img.android.pesdk.ui.model.data.TitledConfig
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiConfigSticker
import ly.img.android.pesdk.ui.model.state.UiConfigText
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem
import ly.img.android.pesdk.ui.panels.item.FontItem
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

internal object m {
    /**
     * Each asset library is optional and gets its own try block, so one missing library leaves the
     * others configured.
     */
    @JvmStatic
    fun a(stateHandler: StateHandler) {
        // Only NoClassDefFoundError is caught. Any other exception propagates and skips every
        // block that follows.
        try {
            val uiConfigFilter = stateHandler[UiConfigFilter::class]
            // The creation of this object will fail if the class is obfuscated out.
            // So it will only work if actually the filter library is included.
            val filterSettingsList = FilterListFactory.createFilterList()
            uiConfigFilter.setFilterItems(filterSettingsList)
        } catch (e: NoClassDefFoundError) {
            // Ignore
        }
        try {
            val uiConfigText = stateHandler[UiConfigText::class]
            // The creation of this object will fail if the class is obfuscated out.
            // So it will only work if actually the text library is included.
            val fontList: DataSourceIdItemList<FontItem> =
                ly.img.android.pesdk.assets.font.basic.a.a()
            uiConfigText.setFontList(fontList)
        } catch (e: NoClassDefFoundError) {
            // Ignore
        }
        try {
            val uiConfigFrame = stateHandler[UiConfigFrame::class]
            // The creation of this object will fail if the class is obfuscated out.
            // So it will only work if actually the frame library is included.
            val frameList: DataSourceIdItemList<FrameItem> =
                ly.img.android.pesdk.assets.frame.basic.a.a()
            uiConfigFrame.setFrameList(frameList)
        } catch (e: NoClassDefFoundError) {
            // Ignore
        }
        try {
            val uiConfigOverlay = stateHandler[UiConfigOverlay::class]
            // The creation of this object will fail if the class is obfuscated out.
            // So it will only work if actually the overlay library is included.
            val overlayList =
                ly.img.android.pesdk.assets.overlay.basic.a.a()
            uiConfigOverlay.setOverlayItems(overlayList)
        } catch (e: NoClassDefFoundError) {
            // Ignore
        }
        try {
            val uiConfigAudio = stateHandler[UiConfigAudio::class]
            // The creation of this object will fail if the class is obfuscated out.
            // So it will only work if actually the audio library is included.
            val audioTrackLists: Array<AbstractIdItem> =
                arrayOf<AbstractIdItem>(SoundstripeAudioCategoryItem())
            uiConfigAudio.audioTrackLists = audioTrackLists
        } catch (e: NoClassDefFoundError) {
            // Ignore
        }
        try {
            val uiConfigSticker = stateHandler[UiConfigSticker::class]
            // The creation of these objects will fail if the class is obfuscated out.
            // So it will only work if any of them is actually included.
            val stickerLists: DataSourceIdItemList<AbstractIdItem> = DataSourceIdItemList()
            // Nested catches let the shapes set still be added when the emoticons classes are
            // absent, and the reverse.
            try {
                stickerLists.add(ly.img.android.pesdk.assets.sticker.emoticons.c.a())
            } catch (e: NoClassDefFoundError) {
                // Ignore
            }
            try {
                stickerLists.add(ly.img.android.pesdk.assets.sticker.shapes.c.a())
            } catch (e: NoClassDefFoundError) {
                // Ignore
            }
            // The list may be empty when neither sticker set is present. It is still passed on.
            uiConfigSticker.setStickerLists(stickerLists)
        } catch (e: NoClassDefFoundError) {
            // Ignore
        }
    }

    /**
     * Both registrations in init use this one name.
     */
    private const val MAINMENU_PANEL_NAME = "imgly_tool_mainmenu"

    /**
     * This runs once, when the object is first used, so the main-menu panel is registered before
     * a() configures any state.
     */
    init {
        UiState.linkPanel(ToolPanelConfig(MAINMENU_PANEL_NAME, MenuToolPanel::class.java))
        UiState.linkTitle(TitledConfig(MAINMENU_PANEL_NAME, ly.img.android.pesdk.ui.e.J))
    }
}
