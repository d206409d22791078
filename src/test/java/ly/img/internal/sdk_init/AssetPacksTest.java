/*
 * Each test builds a StateHandler over an empty SettingsList, and constructing it registers the
 * editor's content. The tests then read that content back: tool ids mapped to panel classes and
 * titles, event accessors, UI config lists and AssetConfig entries for filters, blend modes,
 * stickers, frames, overlays, text designs and fonts. Some values are also checked after a
 * settings dump. The last test cross-checks the item lists the UI shows against AssetConfig, so
 * every listed id must resolve to a registered config.
 */
package ly.img.internal.sdk_init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.assets.filter.basic.FilterListFactory;
import ly.img.android.pesdk.ui.panels.item.AbstractIdItem;
import ly.img.android.pesdk.ui.panels.item.FolderItem;
import ly.img.android.pesdk.ui.panels.item.FontItem;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.backend.filter.ColorFilter;
import ly.img.android.pesdk.backend.filter.DuotoneFilter;
import ly.img.android.pesdk.backend.filter.Filter;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.model.config.BlendModeConfig;
import ly.img.android.pesdk.backend.model.config.ConfigItem;
import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel;
import ly.img.android.pesdk.ui.panels.FilterToolPanel;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import ly.img.android.pesdk.ui.panels.OverlayToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.ui.filter.FilterStrings;
import ly.img.android.pesdk.ui.model.state.UiConfigFilter;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateCallbacks;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.panels.MenuToolPanelCalls;
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;
import ly.img.android.sdk.SdkAccessorRegistry;

@RunWith(RobolectricTestRunner.class)
public class AssetPacksTest {

    /**
     * A new handler is built before each test, so lookups see only what construction registered.
     */
    private StateHandler handler;

    @Before
    public void start() {
        ly.img.android.c.d(RuntimeEnvironment.getApplication());
        handler = new StateHandler(RuntimeEnvironment.getApplication(), new SettingsList());
    }

    @After
    public void dropLicence() {
        ly.img.android.d.g(null);
    }

    /**
     * Making the editor's state handler starts the editor: every tool id is linked to its panel
     * and title, the accessor rows are registered and the UI lists are filled.
     */
    @Test
    public void theStartLinksTheToolsAndTitlesRegistersTheAccessorRowsAndFillsTheLists() {
        ly.img.android.d.g("licence for " + RuntimeEnvironment.getApplication().getPackageName());

        // A ToolStack bound to the handler, separate from the menu's own stack; it starts empty.
        UiStateMenu.ToolStack stack = new UiStateMenu.ToolStack(handler);
        // This array and the panels array are parallel: index i pairs a tool id with its expected
        // panel class, 13 entries each. The pairing does not follow the names: imgly_tool_frame
        // maps to FrameOptionToolPanel and imgly_tool_frame_replacement to FrameToolPanel.
        String[] ids = {"imgly_tool_mainmenu", "imgly_tool_filter", "imgly_tool_frame", "imgly_tool_frame_replacement",
                "imgly_tool_overlay", "imgly_tool_sticker_selection", "imgly_tool_sticker_tint_color", "imgly_tool_text",
                "imgly_tool_text_design", "imgly_tool_transform", "imgly_tool_adjustment", "imgly_tool_focus",
                "imgly_tool_brush"};
        Class<?>[] panels = {MenuToolPanel.class, FilterToolPanel.class, FrameOptionToolPanel.class, FrameToolPanel.class,
                OverlayToolPanel.class, StickerToolPanel.class, ColorOptionStickerTintToolPanel.class, TextToolPanel.class,
                TextDesignToolPanel.class, TransformToolPanel.class, AdjustmentToolPanel.class, FocusToolPanel.class,
                BrushToolPanel.class};
        for (int i = 0; i < ids.length; i++) {
            // The id is the assertion message, so a failed add names the tool. stack.get(i) finds
            // the panel just added only because the stack started empty and each add appends. For
            // example, i = 3 is imgly_tool_frame_replacement, which must be FrameToolPanel.
            assertTrue(ids[i], stack.add(UiState.findPanel(ids[i])));
            assertSame(panels[i], stack.get(i).toolPanel.getClass());
        }
        UiStateMenu menu = handler.getStateModel(UiStateMenu.class);
        UiState uiState = handler.getStateModel(UiState.class);
        // Pushing the filter tool by id must make UiState's selected title the filter title string
        // resource.
        menu.pushToolById("imgly_tool_filter");
        assertEquals(RuntimeEnvironment.getApplication().getString(FilterStrings.filterTitle), uiState.getSelectedTitle().getTitle());

        // The registry maps each class to its accessor object; the instanceof checks also fail if
        // nothing is registered.
        assertTrue(SdkAccessorRegistry.eventAccessors.get(MenuToolPanel.class) instanceof MenuToolPanelCalls);
        assertTrue(SdkAccessorRegistry.eventAccessors.get(UiState.class) instanceof UiStateCallbacks);
        // Eight filter items: the none entry plus seven folders, as the list test below also
        // counts.
        assertEquals(8, handler.getStateModel(UiConfigFilter.class).getFilterItems().size());
        assertEquals(2, handler.getStateModel(UiConfigSticker.class).getStickerLists().size());
        assertEquals(ly.img.android.pesdk.ui.f.a, (int) handler.getStateModel(UiConfigTheme.class).getTheme());
    }

    @Test
    public void theStartRegistersThePackFilters() {
        AssetConfig config = handler.getStateModel(AssetConfig.class);

        // assertSame requires the shared DEFAULT instance itself, not just an equal filter.
        assertSame(Filter.DEFAULT, config.findConfig(Filter.class, "imgly_filter_none"));
        // The cast throws ClassCastException if this id resolves to another Filter type, which
        // fails the test.
        ColorFilter celsius = (ColorFilter) config.findConfig(Filter.class, "imgly_lut_celsius");
        assertEquals(8, celsius.getHorizontalTileCount());
        assertEquals(512, celsius.getTextureSize());
        assertNotNull(celsius.getLutBitmap());

        // The filters keep their values through the parcel of a settings dump.
        AssetConfig dumped = handler.createSettingsListDump().getSettings(AssetConfig.class);
        // These lookups go to the dumped copy, not the live config, so the asserted values must
        // survive the dump.
        DuotoneFilter desert = (DuotoneFilter) dumped.findConfig(Filter.class, "imgly_duotone_desert");
        // Both colours are opaque ARGB ints.
        assertEquals(0xFFE1DE9A, desert.getLightColor());
        assertEquals(0xFFCB2129, desert.getDarkColor());
        // x400 has a texture size of 128 against celsius's 512, so texture size is set per filter.
        assertEquals(128, ((ColorFilter) dumped.findConfig(Filter.class, "imgly_lut_x400")).getTextureSize());
    }

    @Test
    public void theStartRegistersBlendModesStickersFramesOverlaysAndTextDesigns() throws Exception {
        AssetConfig config = handler.getStateModel(AssetConfig.class);

        // Blend mode configs are keyed by the BlendMode's own id.
        assertNotNull(config.findConfig(BlendModeConfig.class, BlendMode.SOFT_LIGHT.getId()));
        ImageStickerAsset wink = config.findConfig(ImageStickerAsset.class, "imgly_sticker_emoticons_wink");
        // Wink takes no options, while spray_03 below is a colorized sticker, so the option mode
        // is set per sticker.
        assertEquals(ImageStickerAsset.OPTION_MODE.NO_OPTIONS, wink.getOptionMode());
        assertEquals(8, wink.getSource().getSize().width);
        ImageStickerAsset spray = config.findConfig(ImageStickerAsset.class, "imgly_sticker_shapes_spray_03");
        assertEquals(ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER, spray.getOptionMode());

        // The none frame and the none overlay below must be the shared constant instances.
        assertSame(FrameConfig.NONE_FRAME, config.findConfig(FrameConfig.class, "imgly_frame_none"));
        FrameConfig dia = config.findConfig(FrameConfig.class, "imgly_frame_dia");
        assertEquals(FrameLayoutMode.HorizontalInside, dia.getFrameConfig().getLayoutMode());
        assertEquals(8, dia.getFrameConfig().getLeft().getMidSource().getSize().width);

        assertSame(OverlayConfig.NONE, config.findConfig(OverlayConfig.class, "imgly_overlay_none"));
        assertEquals(BlendMode.OVERLAY, config.findConfig(OverlayConfig.class, "imgly_overlay_rain").getBlendMode());
        assertNotNull(config.findConfig(TextDesign.class, "imgly_text_design_blocks"));
        // The fonts the text designs name are registered, with their files in the assets.
        TextDesign light = config.requireConfig(TextDesign.class, "imgly_text_design_blocks_light");
        // The design is bound to this test's handler before its random font is picked.
        light.bindStateHandler(handler);
        ConfigItem font = light.getPseudoFontRandom().pick();
        // A fixed id asserted from a random pick means this design's pick lands on that one font
        // every run.
        assertEquals("imgly_font_sue_ellen_francisco", font.getId());
        // AssetManager.open throws if the file is absent, so a missing font file fails the test
        // with an exception.
        assertNotNull(RuntimeEnvironment.getApplication().getAssets().open(font.getFontPath()));
    }

    @Test
    public void listsTheUiShowsNameTheRegisteredAssets() {
        AssetConfig config = handler.getStateModel(AssetConfig.class);

        // The filter menu: none, then its seven folders; every folder's filters are registered.
        DataSourceIdItemList<AbstractIdItem> filters = FilterListFactory.createFilterList();
        // Eight entries: the none filter at index 0, then seven folders.
        assertEquals(8, filters.size());
        assertEquals("imgly_filter_none", filters.get(0).getId());
        assertEquals(8, ((FolderItem<?>) filters.get(1)).getItemCount());
        // subList(1, 8) covers indices 1 to 7, the seven folders, and skips the none entry.
        for (AbstractIdItem folder : filters.subList(1, 8)) {
            for (AbstractIdItem filter : ((FolderItem<?>) folder).getItems()) {
                // The id is the assertion message, so a failure names the unregistered filter; the
                // loops below do the same.
                assertNotNull(filter.getId(), config.findConfig(Filter.class, filter.getId()));
            }
        }

        List<FontItem> fonts = ly.img.android.pesdk.assets.font.basic.a.a();
        // Each of the 18 FontItem ids must resolve as a ConfigItem.
        assertEquals(18, fonts.size());
        for (FontItem font : fonts) {
            assertNotNull(font.getId(), config.findConfig(ConfigItem.class, font.getId()));
        }
        List<FrameItem> frames = ly.img.android.pesdk.assets.frame.basic.a.a();
        assertEquals(5, frames.size());
        for (FrameItem frame : frames) {
            assertNotNull(frame.getId(), config.findConfig(FrameConfig.class, frame.getId()));
        }
        List<OverlayItem> overlays = ly.img.android.pesdk.assets.overlay.basic.a.a();
        assertEquals(7, overlays.size());
        for (OverlayItem overlay : overlays) {
            assertNotNull(overlay.getId(), config.findConfig(OverlayConfig.class, overlay.getId()));
        }
        // The emoticon items are copied into a new ArrayList so the shapes items can be appended
        // without changing the source list.
        List<StickerItem> stickers = new ArrayList<>(ly.img.android.pesdk.assets.sticker.emoticons.c.a().getItems());
        assertEquals(58, stickers.size());
        stickers.addAll(ly.img.android.pesdk.assets.sticker.shapes.c.a().getItems());
        // 78 - 58 = 20 shapes stickers appended after the emoticons.
        assertEquals(78, stickers.size());
        for (StickerItem sticker : stickers) {
            assertNotNull(sticker.getId(), config.findConfig(ImageStickerAsset.class, sticker.getId()));
        }
    }
}
