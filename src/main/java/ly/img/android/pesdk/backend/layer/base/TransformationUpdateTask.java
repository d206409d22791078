/*
 * Main-thread task that hands a GlLayerBase the EditorShowState looked up from a StateHost when
 * the task runs, not when it is created. BaseLayerCalls posts it from its initCall.
 */
package ly.img.android.pesdk.backend.layer.base;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

class TransformationUpdateTask extends ThreadUtils.MainThreadTask {
    final GlLayerBase base;
    final StateHost stateHandler;

    TransformationUpdateTask(GlLayerBase layer, StateHost stateHandler) {
        this.base = layer;
        this.stateHandler = stateHandler;
    }

    @Override
    public void run() {
        base.setShowState(stateHandler.getState(EditorShowState.class));
    }
}
