package ly.img.internal.sdk_init;

import ly.img.android.pesdk.assets.sticker.shapes.ShapeIconIds;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.linker.AssetLinker;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * This class holds the init part for all shape stickers
 */
final class ShapeStickers {

    /**
     * Passes 20 shape stickers to a single linker in three groups: 15 badges, 2 arrows and 3
     * sprays.
     */
    static void registerShapeStickers(StateHandler settings) {

        AssetLinker<ImageStickerAsset> linker = settings
                .getStateModel(AssetConfig.class)
                .getLinker(ImageStickerAsset.class);


        // All 20 entries share COLORIZED_STICKER, so changing this local changes every sticker.
        final ImageStickerAsset.OPTION_MODE OPTION_MODE = ImageStickerAsset.OPTION_MODE.COLORIZED_STICKER;

        // The badge numbers skip values, and the calls are not in numeric order. The icons still
        // follow the alphabetical order of the ids: badge_01 maps to shapeIcon3, badge_04 to
        // shapeIcon4, and so on through badge_36 to shapeIcon17.
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_01", ShapeIconIds.shapeIcon3, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_04", ShapeIconIds.shapeIcon4, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_12", ShapeIconIds.shapeIcon8, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_06", ShapeIconIds.shapeIcon5, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_13", ShapeIconIds.shapeIcon9, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_36", ShapeIconIds.shapeIcon17, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_08", ShapeIconIds.shapeIcon6, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_11", ShapeIconIds.shapeIcon7, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_35", ShapeIconIds.shapeIcon16, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_28", ShapeIconIds.shapeIcon14, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_32", ShapeIconIds.shapeIcon15, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_15", ShapeIconIds.shapeIcon10, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_20", ShapeIconIds.shapeIcon13, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_18", ShapeIconIds.shapeIcon11, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_badge_19", ShapeIconIds.shapeIcon12, OPTION_MODE));

        // The arrows follow the same rule: arrow_02 maps to shapeIcon1 and arrow_03 to shapeIcon2.
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_arrow_02", ShapeIconIds.shapeIcon1, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_arrow_03", ShapeIconIds.shapeIcon2, OPTION_MODE));

        // The sprays map 01 to shapeIcon18, 03 to shapeIcon19 and 04 to shapeIcon20, even though 04
        // is passed before 03.
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_spray_01", ShapeIconIds.shapeIcon18, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_spray_04", ShapeIconIds.shapeIcon20, OPTION_MODE));
        linker.add(new ImageStickerAsset("imgly_sticker_shapes_spray_03", ShapeIconIds.shapeIcon19, OPTION_MODE));


    }


}
