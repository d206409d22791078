/*
 * A main-thread task that passes the host's EditorShowState to the ground's
 * updateUiTransformation; the init call posts it for a pending TRANSFORMATION event.
 */
package ly.img.android.pesdk.backend.views;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

class GroundTransformTask extends ThreadUtils.MainThreadTask {
    final StateHost stateHost;
    final GlGround ground;
    GroundTransformTask(GlGround ground, StateHost stateHost) {
        super();
        this.ground = ground;
        this.stateHost = stateHost;
    }

    @Override
    public void run() {
        // Looks up the state when the task runs, not when it was posted.
        ground.updateUiTransformation(stateHost.getState(EditorShowState.class));
    }
}
