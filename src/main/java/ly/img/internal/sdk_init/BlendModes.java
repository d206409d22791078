package ly.img.internal.sdk_init;

import ly.img.android.pesdk.backend.model.config.b;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.i;
import ly.img.android.pesdk.linker.a;

/**
 * Passes one b per listed BlendMode to a single linker taken from settings.
 */
class BlendModes {

    static void registerBlendModes(i settings) {

        a linker = settings
                .i1(AssetConfig.class)
                .Y(b.class);

        // Each id comes from getId() of the same constant it wraps, so an entry's id and mode
        // cannot differ.
        linker.d(new b(BlendMode.NORMAL.getId(), BlendMode.NORMAL));
        linker.d(new b(BlendMode.SCREEN.getId(), BlendMode.SCREEN));
        linker.d(new b(BlendMode.DARKEN.getId(), BlendMode.DARKEN));
        linker.d(new b(BlendMode.LIGHTEN.getId(), BlendMode.LIGHTEN));
        linker.d(new b(BlendMode.OVERLAY.getId(), BlendMode.OVERLAY));
        linker.d(new b(BlendMode.MULTIPLY.getId(), BlendMode.MULTIPLY));
        linker.d(new b(BlendMode.COLOR_BURN.getId(), BlendMode.COLOR_BURN));
        linker.d(new b(BlendMode.HARD_LIGHT.getId(), BlendMode.HARD_LIGHT));
        linker.d(new b(BlendMode.SOFT_LIGHT.getId(), BlendMode.SOFT_LIGHT));

    }


}
