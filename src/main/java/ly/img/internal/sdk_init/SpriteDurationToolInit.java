/*
 * Links the sprite duration tool id to SpriteDurationToolPanel and a title from that module's
 * StringIds in UiState, once, at class initialization.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.data.TitledConfig;
import ly.img.android.pesdk.ui.model.data.ToolPanelConfig;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

final class SpriteDurationToolInit {

    static {
        UiState.linkPanel(new ToolPanelConfig("imgly_tool_sprite_duration", SpriteDurationToolPanel.class));
        UiState.linkTitle(new TitledConfig("imgly_tool_sprite_duration",
                ly.img.android.pesdk_mobile_ui_sprite_duration.StringIds.titleStringId));
    }

    /**
     * stateHandler is ignored, and this call's place in SdkInitializer2.initialize sets when the
     * registrations run, unless the class was initialized earlier.
     */
    static void configure(StateHandler stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
