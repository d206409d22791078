package ly.img.internal.sdk_init;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.ui.panels.ColorOptionBrushToolPanel;

final class BrushToolInit {

    static {
        // Runs once per class loader. The brush tool and its color option each have one id, used
        // in both of its calls, so keep each pair's strings equal.
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_brush", BrushToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_brush", ly.img.android.pesdk.ui.brush.d.g));
        UiState.D(new ly.img.android.pesdk.ui.model.data.a("imgly_tool_brush_color", ColorOptionBrushToolPanel.class));
        UiState.F(new ly.img.android.pesdk.ui.model.data.b("imgly_tool_brush_color", ly.img.android.pesdk.ui.brush.d.f));
    }

    static void configure(ly.img.android.pesdk.backend.model.state.manager.i stateHandler) {
        // Calling this loads the class, which runs the registrations in the static block.
    }
}
