package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.TransformToolPanel;

final class TransformToolInit {

    static {
        // Runs once per class loader, triggered by configure or a preload. The id string matches
        // in both calls.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_transform", TransformToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_transform",
                ly.img.android.pesdk.ui.transform.d.d));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
