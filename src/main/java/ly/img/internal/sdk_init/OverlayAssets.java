package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.overlay.basic.b;
import ly.img.android.pesdk.backend.model.config.OverlayConfig;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.linker.AssetLinker;

/**
 * This class holds the init part for all default overlay assets
 */
final class OverlayAssets {

    /**
     * Passes six named overlays, each built from a resource in b, a BlendMode and 1f. The prebuilt
     * OverlayConfig.NONE is passed before them.
     */
    static void registerOverlays(StateHandler settings) {

        AssetLinker<OverlayConfig> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(OverlayConfig.class);

        // OverlayConfig.NONE is an existing constant rather than a new instance, and it is passed
        // ahead of the named overlays.
        linker.add(OverlayConfig.NONE);

        linker.add(new OverlayConfig("imgly_overlay_golden", b.a, BlendMode.LIGHTEN, 1f));
        linker.add(new OverlayConfig("imgly_overlay_lightleak1", b.c, BlendMode.SCREEN, 1f));
        linker.add(new OverlayConfig("imgly_overlay_rain", b.i, BlendMode.OVERLAY, 1f));
        linker.add(new OverlayConfig("imgly_overlay_mosaic", b.e, BlendMode.MULTIPLY, 1f));
        linker.add(new OverlayConfig("imgly_overlay_paper", b.g, BlendMode.MULTIPLY, 1f));
        linker.add(new OverlayConfig("imgly_overlay_vintage", b.k, BlendMode.OVERLAY, 1f));

    }


}
