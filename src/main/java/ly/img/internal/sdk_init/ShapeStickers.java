package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.sticker.shapes.a;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.i;

/**
 * This class holds the init part for all shape stickers
 */
final class ShapeStickers {

    /**
     * Passes 20 shape stickers to a single linker in three groups: 15 badges, 2 arrows and 3
     * sprays.
     */
    static void registerShapeStickers(i settings) {

        ly.img.android.pesdk.linker.a linker = settings
                .i1(AssetConfig.class)
                .Y(ImageStickerAsset.class);


        // All 20 entries share COLORIZED_STICKER, so changing this local changes every sticker.
        final ImageStickerAsset.OPTION_MODE OPTION_MODE = ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER;

        // The badge numbers skip values, and the calls are not in numeric order. The fields still
        // follow numeric order: badge_01 maps to c, badge_04 to d, and so on through badge_36 to
        // q.
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_01", a.c, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_04", a.d, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_12", a.h, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_06", a.e, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_13", a.i, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_36", a.q, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_08", a.f, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_11", a.g, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_35", a.p, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_28", a.n, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_32", a.o, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_15", a.j, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_20", a.m, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_18", a.k, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_badge_19", a.l, OPTION_MODE));

        // The arrows follow the same rule: arrow_02 maps to a and arrow_03 to b.
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_arrow_02", a.a, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_arrow_03", a.b, OPTION_MODE));

        // The sprays map 01 to r, 03 to s and 04 to t, even though 04 is passed before 03.
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_spray_01", a.r, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_spray_04", a.t, OPTION_MODE));
        linker.d(new ImageStickerAsset("imgly_sticker_shapes_spray_03", a.s, OPTION_MODE));


    }


}
