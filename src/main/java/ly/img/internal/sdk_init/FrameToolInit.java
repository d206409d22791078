/*
 * Links two frame ids in UiState during class initialization: imgly_tool_frame goes to the option
 * panel and imgly_tool_frame_replacement goes to the frame panel.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;

final class FrameToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_frame", FrameOptionToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_frame", ly.img.android.pesdk.ui.frame.FrameStrings.frameTitle));
        // Both ids take FrameStrings.frameTitle as their title, so only the id string and the
        // panel class tell the two entries apart.
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_frame_replacement", FrameToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_frame_replacement",
                ly.img.android.pesdk.ui.frame.FrameStrings.frameTitle));
    }

    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
