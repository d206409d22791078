package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.config.FrameConfig;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * This class holds the init part for the default frame
 */
final class DefaultFrame {

    /**
     * Passes only the prebuilt FrameConfig.NONE_FRAME. Unlike FrameAssets, it builds no layout here.
     */
    static void registerDefaultFrame(StateHandler stateManager) {

        stateManager.getStateModel(AssetConfig.class)
                .getLinker(FrameConfig.class)
                .add(FrameConfig.NONE_FRAME);

    }
}
