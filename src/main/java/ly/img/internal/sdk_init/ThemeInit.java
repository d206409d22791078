/*
 * Sets the theme on the handler's UiConfigTheme state model as the last step of
 * SdkInitializer2.initialize.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

final class ThemeInit {

    static void applyTheme(StateHandler stateHandler) {
        stateHandler.getStateModel(UiConfigTheme.class).setTheme(ly.img.android.pesdk.ui.f.a);
    }
}
