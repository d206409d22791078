package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerInkToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionStickerTintToolPanel;
import ly.img.android.pesdk.ui.panels.StickerOptionToolPanel;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;

final class StickerToolInit {

    static {
        // Runs once per class loader. There are four ids, each used in one D and one F call, so
        // keep the strings equal in each pair.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_sticker_selection", StickerToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_sticker_selection",
                ly.img.android.pesdk.ui.sticker.d.q));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_sticker_options", StickerOptionToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_sticker_options",
                ly.img.android.pesdk.ui.sticker.d.r));
        // The ink and tint color ids take separate panel classes but share the same value,
        // sticker.d.p, in their F calls.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_sticker_ink_color",
                ColorOptionStickerInkToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_sticker_ink_color",
                ly.img.android.pesdk.ui.sticker.d.p));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_sticker_tint_color",
                ColorOptionStickerTintToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_sticker_tint_color",
                ly.img.android.pesdk.ui.sticker.d.p));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
