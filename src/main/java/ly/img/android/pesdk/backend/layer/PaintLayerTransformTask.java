/*
 * Main-thread task that gives a PaintGlLayer the EditorShowState held by its state host; the init
 * handler in PaintLayerBindings queues it.
 */
package ly.img.android.pesdk.backend.layer;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Passes the current {@link EditorShowState} to the layer on the main thread.
 */
class PaintLayerTransformTask extends ThreadUtils.MainThreadTask {
    final PaintGlLayer layer;
    final StateHost stateHost;

    PaintLayerTransformTask(PaintGlLayer layer, StateHost stateHost) {
        this.layer = layer;
        this.stateHost = stateHost;
    }

    @Override
    public void run() {
        // The state is read at run time, so the layer sees it as it is when the task runs, not
        // when the task was queued.
        EditorShowState showState = stateHost.getState(EditorShowState.class);
        layer.onShowStateChanged(showState);
    }

}
