/*
 * Looks up the AssetConfig state model in the given StateHandler and takes its BlendModeConfig
 * linker. It then adds nine configs in a fixed sequence, from NORMAL through SOFT_LIGHT.
 */
package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.config.BlendModeConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;

/**
 * Passes one BlendModeConfig per listed BlendMode to a single linker taken from settings.
 */
class BlendModes {

    /**
     * settings must be non-null, since getStateModel is called on it at once.
     */
    static void registerBlendModes(StateHandler settings) {

        AssetLinker<BlendModeConfig> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(BlendModeConfig.class);

        // Each id comes from the same constant's getId(), so an id and its mode cannot drift
        // apart. For example, NORMAL is paired only with NORMAL.getId().
        linker.add(new BlendModeConfig(BlendMode.NORMAL.getId(), BlendMode.NORMAL));
        linker.add(new BlendModeConfig(BlendMode.SCREEN.getId(), BlendMode.SCREEN));
        linker.add(new BlendModeConfig(BlendMode.DARKEN.getId(), BlendMode.DARKEN));
        linker.add(new BlendModeConfig(BlendMode.LIGHTEN.getId(), BlendMode.LIGHTEN));
        linker.add(new BlendModeConfig(BlendMode.OVERLAY.getId(), BlendMode.OVERLAY));
        linker.add(new BlendModeConfig(BlendMode.MULTIPLY.getId(), BlendMode.MULTIPLY));
        linker.add(new BlendModeConfig(BlendMode.COLOR_BURN.getId(), BlendMode.COLOR_BURN));
        linker.add(new BlendModeConfig(BlendMode.HARD_LIGHT.getId(), BlendMode.HARD_LIGHT));
        linker.add(new BlendModeConfig(BlendMode.SOFT_LIGHT.getId(), BlendMode.SOFT_LIGHT));

    }


}
