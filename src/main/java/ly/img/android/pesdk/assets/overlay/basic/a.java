/*
 * Fills a new DataSourceIdItemList with seven OverlayItem entries: "none" first, then six
 * overlays, each with an id, a label resource and a thumbnail image source. The thumbnails all
 * come from the odd-positioned fields of b, and the list order is the order of the add calls.
 */
package ly.img.android.pesdk.assets.overlay.basic;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.panels.item.OverlayItem;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;

/**
 * Builds the overlay list of the overlay pack: no overlay, then the overlays OverlayAssets
 * registers, in the same order and with the same ids, each shown by its thumbnail.
 */
public final class a {

    public static DataSourceIdItemList<OverlayItem> a() {
        DataSourceIdItemList<OverlayItem> overlayList = new DataSourceIdItemList<>();
        // The "none" entry reads its icon straight from R.drawable rather than from b.
        overlayList.add(new OverlayItem("imgly_overlay_none", com.alrolio.R.string.imgly_overlay_label_none, ImageSource.create(com.alrolio.R.drawable.imgly_overlay_none)));
        overlayList.add(new OverlayItem("imgly_overlay_golden", com.alrolio.R.string.imgly_overlay_label_golden, ImageSource.create(b.b)));
        overlayList.add(new OverlayItem("imgly_overlay_lightleak1", com.alrolio.R.string.imgly_overlay_label_lightleak1, ImageSource.create(b.d)));
        // Rain is added before mosaic and paper, so it shows ahead of them, even though b lists
        // the overlays alphabetically. Its thumbnail is j, the sixth thumbnail field.
        overlayList.add(new OverlayItem("imgly_overlay_rain", com.alrolio.R.string.imgly_overlay_label_rain, ImageSource.create(b.j)));
        overlayList.add(new OverlayItem("imgly_overlay_mosaic", com.alrolio.R.string.imgly_overlay_label_mosaic, ImageSource.create(b.f)));
        overlayList.add(new OverlayItem("imgly_overlay_paper", com.alrolio.R.string.imgly_overlay_label_paper, ImageSource.create(b.h)));
        overlayList.add(new OverlayItem("imgly_overlay_vintage", com.alrolio.R.string.imgly_overlay_label_vintage, ImageSource.create(b.l)));
        return overlayList;
    }
}
