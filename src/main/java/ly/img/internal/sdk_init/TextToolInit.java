package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionTextForegroundToolPanel;
import ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;

final class TextToolInit {

    static {
        // Runs once per class loader. Five ids are each used in one D and one F call. The two
        // color ids share text.d.r, while their panel classes differ.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_background_color",
                ColorOptionTextBackgroundToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_background_color",
                ly.img.android.pesdk.ui.text.d.r));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_foreground_color",
                ColorOptionTextForegroundToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_foreground_color",
                ly.img.android.pesdk.ui.text.d.r));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_font", TextFontOptionToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_font", ly.img.android.pesdk.ui.text.d.n));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_options", TextOptionToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_options", ly.img.android.pesdk.ui.text.d.q));
        // The main text id comes after the four sub-ids in this block. Font, options and the main
        // id each take a distinct d value.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text", TextToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text", ly.img.android.pesdk.ui.text.d.o));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
