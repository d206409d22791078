package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk_mobile_ui_sprite_duration.panels.SpriteDurationToolPanel;

final class SpriteDurationToolInit {

    static {
        // Runs once per class loader. The panel and the value come from the sprite-duration
        // package rather than pesdk.ui, but the id pattern is the same.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_sprite_duration", SpriteDurationToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_sprite_duration",
                ly.img.android.pesdk_mobile_ui_sprite_duration.c.a));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
