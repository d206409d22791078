/*
 * Registers the adjustment tool with UiState when the class is first initialized, linking a panel
 * class and a title under one shared id string.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

final class AdjustmentToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_adjustment", AdjustmentToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_adjustment",
                ly.img.android.pesdk.ui.adjustment.d.n));
    }

    /**
     * The stateHandler argument is never read, and repeat calls add nothing because static
     * initialization runs once per class loader.
     */
    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
