package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FocusToolPanel;

final class FocusToolInit {

    static {
        // Runs only on first class initialization; later configure calls add nothing. Both calls
        // use one id.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_focus", FocusToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_focus", ly.img.android.pesdk.ui.focus.d.f));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
