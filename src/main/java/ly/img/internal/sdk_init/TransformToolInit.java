/*
 * Links the transform tool id to TransformToolPanel and a TransformStrings title in UiState during
 * class initialization.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;

final class TransformToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_transform", TransformToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_transform",
                ly.img.android.pesdk.ui.transform.TransformStrings.transformString4));
    }

    /**
     * It runs after InitStepD in initialize, stateHandler is not read, and repeat calls register
     * nothing again.
     */
    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
