package ly.img.internal.sdk_init;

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
        // appears in one D and one F call with matching strings.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_design_layout_legacy",
                LegacyTextDesignOptionToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_design_layout_legacy",
                ly.img.android.pesdk.ui.text_design.d.z));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_design_legacy",
                LegacyTextDesignToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_design_legacy",
                ly.img.android.pesdk.ui.text_design.d.x));
        // The layout, options and color ids, like the legacy layout id, all take text_design.d.z.
        // Only the two tool ids take d.x.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_design_layout",
                TextDesignLayoutToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_design_layout",
                ly.img.android.pesdk.ui.text_design.d.z));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_design_options",
                TextDesignOptionToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_design_options",
                ly.img.android.pesdk.ui.text_design.d.z));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_design_color",
                TextDesignColorToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_design_color",
                ly.img.android.pesdk.ui.text_design.d.z));
        // The main text design id and the legacy one above both take d.x, each with its own panel
        // class.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_text_design", TextDesignToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_text_design",
                ly.img.android.pesdk.ui.text_design.d.x));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
