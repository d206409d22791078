/*
 * Links the focus tool id to FocusToolPanel and a FocusStrings title in UiState during class
 * initialization.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;

final class FocusToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_focus", FocusToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_focus", ly.img.android.pesdk.ui.focus.FocusStrings.focusTitle));
    }

    /**
     * Repeated calls have no further effect, since the registrations run only during the first
     * class initialization.
     */
    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
