package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;

final class StickerToolInit {

    static {
        // Runs once per class loader. There are four ids, each used in one linkPanel and one
        // linkTitle call, so keep the strings equal in each pair.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_sticker_selection", StickerToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_sticker_selection",
                ly.img.android.pesdk.ui.sticker.StickerStrings.stickerString17));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_sticker_options", StickerOptionToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_sticker_options",
                ly.img.android.pesdk.ui.sticker.StickerStrings.stickerString18));
        // The ink and tint color ids take separate panel classes but share the same value,
        // StickerStrings.stickerString16, in their linkTitle calls.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_sticker_ink_color",
                ColorOptionStickerInkToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_sticker_ink_color",
                ly.img.android.pesdk.ui.sticker.StickerStrings.stickerString16));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_sticker_tint_color",
                ColorOptionStickerTintToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_sticker_tint_color",
                ly.img.android.pesdk.ui.sticker.StickerStrings.stickerString16));
    }

    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
