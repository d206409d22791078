/*
 * Fills a new DataSourceIdItemList with five FrameItem entries, each holding an id, a label
 * resource and a thumbnail image source. Four thumbnails come from the drawable ids in b, and the
 * list order is the order of the add calls.
 */
package ly.img.android.pesdk.assets.frame.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.frame.FrameDrawables;
import ly.img.android.pesdk.ui.frame.FrameStrings;
import ly.img.android.pesdk.ui.panels.item.FrameItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Builds the frame list of the frame pack: no frame, then the frames FrameAssets registers, in the
 * same order and with the same ids.
 */
public final class a {

    public static DataSourceIdItemList<FrameItem> a() {
        DataSourceIdItemList<FrameItem> frameList = new DataSourceIdItemList<>();
        // The "none" entry takes its label and icon from FrameStrings and FrameDrawables instead
        // of the frame pack's own resources, and is added first.
        frameList.add(new FrameItem("imgly_frame_none", FrameStrings.frameNoneLabel, ImageSource.create(FrameDrawables.frameIcon)));
        // Each thumbnail field must match the entry's id: x is dia_thumb, f is art_decor_thumb, o
        // is black_passepartout_thumb and G is wood_passepartout_thumb. The list order (dia first)
        // differs from the alphabetical order of b.
        frameList.add(new FrameItem("imgly_frame_dia", com.alrolio.R.string.imgly_frame_label_dia, ImageSource.create(b.x)));
        frameList.add(new FrameItem("imgly_frame_art_decor", com.alrolio.R.string.imgly_frame_label_art_decor, ImageSource.create(b.f)));
        frameList.add(new FrameItem("imgly_frame_black_passepartout", com.alrolio.R.string.imgly_frame_label_black_passepartout, ImageSource.create(b.o)));
        frameList.add(new FrameItem("imgly_frame_wood_passepartout", com.alrolio.R.string.imgly_frame_label_wood_passepartout, ImageSource.create(b.G)));
        return frameList;
    }
}
