package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.config.f;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.i;

/**
 * This class holds the init part for the default frame
 */
final class DefaultFrame {

    /**
     * Passes only the prebuilt f.l. Unlike FrameAssets, it builds no layout here.
     */
    static void registerDefaultFrame(i stateManager) {

        stateManager.i1(AssetConfig.class)
                .Y(f.class)
                .d(f.l);

    }
}
