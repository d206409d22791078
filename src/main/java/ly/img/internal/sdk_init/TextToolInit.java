package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.ColorOptionTextBackgroundToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionTextForegroundToolPanel;
import ly.img.android.pesdk.ui.panels.TextFontOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextToolPanel;

final class TextToolInit {

    static {
        // Runs once per class loader. Five ids are each used in one linkPanel and one linkTitle call. The two
        // color ids share TextStrings.textString18, while their panel classes differ.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_background_color",
                ColorOptionTextBackgroundToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_background_color",
                ly.img.android.pesdk.ui.text.TextStrings.textString18));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_foreground_color",
                ColorOptionTextForegroundToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_foreground_color",
                ly.img.android.pesdk.ui.text.TextStrings.textString18));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_font", TextFontOptionToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_font", ly.img.android.pesdk.ui.text.TextStrings.textString14));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_options", TextOptionToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_options", ly.img.android.pesdk.ui.text.TextStrings.textString17));
        // The main text id comes after the four sub-ids in this block. Font, options and the main
        // id each take a distinct d value.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text", TextToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text", ly.img.android.pesdk.ui.text.TextStrings.textString15));
    }

    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
