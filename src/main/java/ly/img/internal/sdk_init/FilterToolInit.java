/*
 * Links the filter tool id to FilterToolPanel and a FilterStrings title in UiState, once, when the
 * class is initialized.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FilterToolPanel;

final class FilterToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_filter", FilterToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_filter", ly.img.android.pesdk.ui.filter.FilterStrings.filterTitle));
    }

    /**
     * stateHandler is unused; if the static block throws, this call fails with
     * ExceptionInInitializerError and any later call fails with NoClassDefFoundError.
     */
    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
