/*
 * Links the overlay tool id to OverlayToolPanel and a title constant from OverlayResourceIds in
 * UiState, once, at class initialization.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.OverlayToolPanel;

final class OverlayToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_overlay", OverlayToolPanel.class));
        // This id literal matches the one passed to linkPanel just above, which pairs this title
        // with that panel.
        UiState.linkTitle(new TitledConfig("imgly_tool_overlay", ly.img.android.pesdk.ui.overlay.OverlayResourceIds.res0x7f130371));
    }

    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
