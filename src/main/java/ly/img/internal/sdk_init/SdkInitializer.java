package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The step of the start that fills the editor's lists (filters, fonts, frames, overlays, audio,
 * stickers) in the handler's UI settings; loading it first links the main menu.
 */
final class SdkInitializer {

    static void configureState(StateHandler stateHandler) {
        m.a(stateHandler);
    }
}
