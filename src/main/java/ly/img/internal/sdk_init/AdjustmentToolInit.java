package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

final class AdjustmentToolInit {

    static {
        // Runs once per class loader, so a later configure call or preload re-runs nothing. Both
        // calls share one id.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_adjustment", AdjustmentToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_adjustment",
                ly.img.android.pesdk.ui.adjustment.d.n));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
