package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyTextDesignToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignColorToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignLayoutToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignOptionToolPanel;
import ly.img.android.pesdk.ui.panels.TextDesignToolPanel;

final class TextDesignToolInit {

    static {
        // Runs once per class loader. Legacy ids come first, then the current ones. Each id
        // appears in one linkPanel and one linkTitle call with matching strings.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_design_layout_legacy",
                LegacyTextDesignOptionToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_design_layout_legacy",
                ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString26));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_design_legacy",
                LegacyTextDesignToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_design_legacy",
                ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString24));
        // The layout, options and color ids, like the legacy layout id, all take textDesignString26.
        // Only the two tool ids take textDesignString24.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_design_layout",
                TextDesignLayoutToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_design_layout",
                ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString26));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_design_options",
                TextDesignOptionToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_design_options",
                ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString26));
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_design_color",
                TextDesignColorToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_design_color",
                ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString26));
        // The main text design id and the legacy one above both take textDesignString24, each with its own panel
        // class.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_text_design", TextDesignToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_text_design",
                ly.img.android.pesdk.ui.text_design.TextDesignStrings.textDesignString24));
    }

    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
