/*
 * Links two brush ids in UiState while the class is initialized: the main brush tool and its color
 * option, each to its own panel class and title.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionBrushToolPanel;

final class BrushToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_brush", BrushToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_brush", ly.img.android.pesdk.ui.brush.BrushStrings.brushTitle));
        // The color option uses its own id string, so each linkPanel and linkTitle pair must use
        // the same literal to keep the panel and its title matched.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_brush_color", ColorOptionBrushToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_brush_color", ly.img.android.pesdk.ui.brush.BrushStrings.brushColorLabel));
    }

    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
