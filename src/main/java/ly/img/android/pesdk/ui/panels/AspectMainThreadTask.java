/*
 * Wraps a deferred call that, when run, reads the current TransformSettings from the captured
 * state host and passes it to the frame panel's bindTransform, so that binding happens in a
 * main-thread task.
 */
package ly.img.android.pesdk.ui.panels;

import ly.img.android.pesdk.backend.model.StateHost;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

class AspectMainThreadTask extends ThreadUtils.MainThreadTask {

    final FrameToolPanel panel;
    final StateHost stateHost;

    AspectMainThreadTask(final FrameToolPanel panel, final StateHost stateHost) {
        this.panel = panel;
        this.stateHost = stateHost;
    }

    @Override
    public void run() {
        panel.bindTransform(stateHost.getState(TransformSettings.class));
    }
}
