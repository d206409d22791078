package ly.img.android.pesdk.assets.sticker.shapes;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.ListGroupItem;
import ly.img.android.pesdk.ui.panels.item.StickerItem;

/**
 * Builds the shapes category of the sticker list: the shape stickers ShapeStickers registers, in
 * the same order and with the same ids. Icons and labels follow the alphabetical order of the ids
 * (shapeLabel1 is the category's own label).
 */
public final class c {

    public static ListGroupItem a() {
        ArrayList<StickerItem> stickers = new ArrayList<>();
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_01", ShapeLabelIds.shapeLabel4, ImageSource.create(ShapeIconIds.shapeIcon3)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_04", ShapeLabelIds.shapeLabel5, ImageSource.create(ShapeIconIds.shapeIcon4)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_12", ShapeLabelIds.shapeLabel9, ImageSource.create(ShapeIconIds.shapeIcon8)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_06", ShapeLabelIds.shapeLabel6, ImageSource.create(ShapeIconIds.shapeIcon5)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_13", ShapeLabelIds.shapeLabel10, ImageSource.create(ShapeIconIds.shapeIcon9)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_36", ShapeLabelIds.shapeLabel18, ImageSource.create(ShapeIconIds.shapeIcon17)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_08", ShapeLabelIds.shapeLabel7, ImageSource.create(ShapeIconIds.shapeIcon6)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_11", ShapeLabelIds.shapeLabel8, ImageSource.create(ShapeIconIds.shapeIcon7)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_35", ShapeLabelIds.shapeLabel17, ImageSource.create(ShapeIconIds.shapeIcon16)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_28", ShapeLabelIds.shapeLabel15, ImageSource.create(ShapeIconIds.shapeIcon14)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_32", ShapeLabelIds.shapeLabel16, ImageSource.create(ShapeIconIds.shapeIcon15)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_15", ShapeLabelIds.shapeLabel11, ImageSource.create(ShapeIconIds.shapeIcon10)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_20", ShapeLabelIds.shapeLabel14, ImageSource.create(ShapeIconIds.shapeIcon13)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_18", ShapeLabelIds.shapeLabel12, ImageSource.create(ShapeIconIds.shapeIcon11)));
        stickers.add(new StickerItem("imgly_sticker_shapes_badge_19", ShapeLabelIds.shapeLabel13, ImageSource.create(ShapeIconIds.shapeIcon12)));
        stickers.add(new StickerItem("imgly_sticker_shapes_arrow_02", ShapeLabelIds.shapeLabel2, ImageSource.create(ShapeIconIds.shapeIcon1)));
        stickers.add(new StickerItem("imgly_sticker_shapes_arrow_03", ShapeLabelIds.shapeLabel3, ImageSource.create(ShapeIconIds.shapeIcon2)));
        stickers.add(new StickerItem("imgly_sticker_shapes_spray_01", ShapeLabelIds.shapeLabel19, ImageSource.create(ShapeIconIds.shapeIcon18)));
        stickers.add(new StickerItem("imgly_sticker_shapes_spray_04", ShapeLabelIds.shapeLabel21, ImageSource.create(ShapeIconIds.shapeIcon20)));
        stickers.add(new StickerItem("imgly_sticker_shapes_spray_03", ShapeLabelIds.shapeLabel20, ImageSource.create(ShapeIconIds.shapeIcon19)));
        return new ListGroupItem("imgly_sticker_category_shapes", ShapeLabelIds.shapeLabel1, ImageSource.create(ShapeIconIds.shapeIcon3), stickers);
    }
}
