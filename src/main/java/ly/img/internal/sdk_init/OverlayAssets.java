package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.overlay.basic.b;
import ly.img.android.pesdk.backend.model.config.h;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.i;
import ly.img.android.pesdk.linker.a;

/**
 * This class holds the init part for all default overlay assets
 */
final class OverlayAssets {

    /**
     * Passes six named overlays, each built from a resource in b, a BlendMode and 1f. The prebuilt
     * h.e is passed before them.
     */
    static void registerOverlays(i settings) {

        a linker = settings
                .i1(AssetConfig.class)
                .Y(h.class);

        // h.e is an existing constant rather than a new instance, and it is passed ahead of the
        // named overlays.
        linker.d(h.e);

        linker.d(new h("imgly_overlay_golden", b.a, BlendMode.LIGHTEN, 1f));
        linker.d(new h("imgly_overlay_lightleak1", b.c, BlendMode.SCREEN, 1f));
        linker.d(new h("imgly_overlay_rain", b.i, BlendMode.OVERLAY, 1f));
        linker.d(new h("imgly_overlay_mosaic", b.e, BlendMode.MULTIPLY, 1f));
        linker.d(new h("imgly_overlay_paper", b.g, BlendMode.MULTIPLY, 1f));
        linker.d(new h("imgly_overlay_vintage", b.k, BlendMode.OVERLAY, 1f));

    }


}
