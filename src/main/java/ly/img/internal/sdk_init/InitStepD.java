package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * A step of the start that SdkInitializer2 and ClassPreloader name. The first commit leaves no
 * registration of its own for it: the tools, titles, assets and theme are all set by the other
 * steps, so it does nothing.
 */
final class InitStepD {

    static void run(StateHandler settings) {
    }
}
